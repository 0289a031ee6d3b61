/*
 * Action that asks the main window whether a reboot is required and, only if so, shows a localized
 * information message; otherwise nothing happens.
 */
package app.ui;

import app.i18n.Localization;

import java.awt.event.ActionEvent;

final class RebootAction extends BaseTreeAction
{
   private MainWindow owner;


   RebootAction(MainWindow owner, String name)
   {
      super(owner, name);
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent ev)
   {
      if (MainWindow.isRebootRequired(this.owner))
      {
         Dialogs.showInfo(this.owner, Localization.translate("mainWindow.rebootNeeded"));
      }
   }

}
