/*
 * Action that switches the owning main window to the SelectionModes.MULTI mode through
 * MainWindow.applyMode whenever it is performed.
 */
package app.ui;

import java.awt.event.ActionEvent;

final class ClassicLayoutAction extends BaseTreeAction
{
   private MainWindow owner;


   ClassicLayoutAction(MainWindow owner, String name)
   {
      super(owner, name);
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent ev)
   {
      MainWindow.applyMode(this.owner, SelectionModes.MULTI);
   }

}
