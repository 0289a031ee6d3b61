/*
 * Action that shows the owner's settings dialog, creating it only the first time.
 */
package app.ui;

import ui.chooser.SettingsDialog;

import java.awt.event.ActionEvent;

final class ShowSettingsAction extends BaseTreeAction
{
   private MainWindow owner;


   ShowSettingsAction(MainWindow owner, String name)
   {
      super(owner, name);
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent ev)
   {
      // The dialog is cached in the owner's settingsDialog field, so repeated invocations make the
      // same instance visible instead of building another.
      if (this.owner.settingsDialog == null)
      {
         this.owner.settingsDialog = new SettingsDialog(this.owner);
      }
      this.owner.settingsDialog.setVisible(true);
   }

}
