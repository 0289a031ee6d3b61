/*
 * Action that delegates to MainWindow.exportData for its owner window each time it is performed.
 */
package app.ui;

import java.awt.event.ActionEvent;

final class ExportAction extends BaseTreeAction
{
   private MainWindow owner;


   ExportAction(MainWindow owner, String name)
   {
      super(owner, name);
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent ev)
   {
      MainWindow.exportData(this.owner);
   }

}
