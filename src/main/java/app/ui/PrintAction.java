/*
 * Action that delegates to MainWindow.printReport for its owner window whenever it is performed.
 */
package app.ui;

import java.awt.event.ActionEvent;

final class PrintAction extends BaseTreeAction
{
   private MainWindow owner;


   PrintAction(MainWindow owner, String name)
   {
      super(owner, name);
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent ev)
   {
      MainWindow.printReport(this.owner);
   }

}
