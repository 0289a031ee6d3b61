/*
 * Action that starts a new project through the owner's project manager, but only after the user
 * accepts a localized confirmation.
 */
package app.ui;

import app.i18n.Localization;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

final class NewAction extends BaseTreeAction
{
   private MainWindow owner;


   NewAction(MainWindow owner, String name, Icon icon)
   {
      super(owner, name, icon);
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent ev)
   {
      final String warning = Localization.translate("mainWindow.new.confirm");
      // Declining the dialog leaves the current project untouched.
      if (Dialogs.confirm(this.owner, warning))
      {
         this.owner.projectManager.newProject();
      }
   }

}
