/*
 * Action with a name and icon that, when performed, calls MainWindow.setAllExpanded with false for
 * its owner window, collapsing the trees it manages.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

final class CollapseAction extends BaseTreeAction
{
   private MainWindow owner;


   CollapseAction(MainWindow owner, String name, Icon icon)
   {
      super(owner, name, icon);
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent ev)
   {
      MainWindow.setAllExpanded(this.owner, false);
   }

}
