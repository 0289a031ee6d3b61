/*
 * Checkable action that shows or hides the owner's help panel and stores the choice under the
 * ui.help.show setting.
 */
package app.ui;

import settings.AppConfig;

import java.awt.event.ActionEvent;

import javax.swing.Action;

final class HelpToggleAction extends BaseTreeAction
{
   private MainWindow owner;


   HelpToggleAction(MainWindow owner, String name)
   {
      super(owner, name);
      this.owner = owner;
      // Seeds the selected state from the stored setting so a bound toggle starts in step with it.
      this.putValue(Action.SELECTED_KEY, AppConfig.getBoolean("ui.help.show"));
   }

   @Override
   public final void actionPerformed(ActionEvent ev)
   {
      // Boolean.TRUE.equals treats a null selected value as false, so a missing value hides the
      // panel.
      final boolean visible = Boolean.TRUE.equals(this.getValue(Action.SELECTED_KEY));
      MainWindow.getHelpPanel(this.owner).setHelpVisible(visible);
      AppConfig.setBoolean("ui.help.show", visible);
   }

}
