/*
 * Action that opens the owner's project dialog, creating it on first use with the owner's project
 * manager.
 */
package app.ui;

import ui.chooser.ProjectDialog;

import java.awt.event.ActionEvent;

final class ShowDialogAction extends BaseTreeAction
{
   private MainWindow owner;


   ShowDialogAction(MainWindow owner, String name)
   {
      super(owner, name);
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent ev)
   {
      // The dialog is stored on the owner, so later calls reopen the same instance and it is
      // shared with other code that reads the owner's nodeDialog.
      if (this.owner.nodeDialog == null)
      {
         this.owner.nodeDialog = new ProjectDialog(this.owner.projectManager, this.owner);
      }
      this.owner.nodeDialog.open();
   }

}
