/*
 * Action that switches the owning main window to SelectionModes.SINGLE through
 * MainWindow.applyMode whenever it is performed.
 */
package app.ui;

import java.awt.event.ActionEvent;

final class LayoutAction extends BaseTreeAction
{
   private MainWindow owner;


   LayoutAction(MainWindow owner, String name)
   {
      super(owner, name);
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent ev)
   {
      MainWindow.applyMode(this.owner, SelectionModes.SINGLE);
   }

}
