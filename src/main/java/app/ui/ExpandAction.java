/*
 * Action with a name and icon that, when performed, calls MainWindow.setAllExpanded with true for
 * its owner window, expanding the trees it manages.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

final class ExpandAction extends BaseTreeAction
{
   private MainWindow owner;


   ExpandAction(MainWindow owner, String name, Icon icon)
   {
      super(owner, name, icon);
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent ev)
   {
      MainWindow.setAllExpanded(this.owner, true);
   }

}
