/*
 * Action that opens the owner's form dialog, creating it on first use.
 */
package app.ui;

import ui.chooser.FormDialog;

import java.awt.event.ActionEvent;

final class ShowFormAction extends BaseTreeAction
{
   private MainWindow owner;


   ShowFormAction(MainWindow owner, String name)
   {
      super(owner, name);
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent ev)
   {
      // The instance is kept on the owner, so each later invocation reuses the same dialog rather
      // than building a new one.
      if (this.owner.formDialog == null)
      {
         this.owner.formDialog = new FormDialog(this.owner);
      }
      this.owner.formDialog.open();
   }

}
