/*
 * Action that calls apply with the fixed argument 2 on the owner's project-manager settings each
 * time it is performed.
 */
package app.ui;

import java.awt.event.ActionEvent;

final class ApplyModeAction extends BaseTreeAction
{
   private MainWindow owner;


   ApplyModeAction(MainWindow owner, String name)
   {
      super(owner, name);
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent ev)
   {
      this.owner.projectManager.getSettings().apply(2);
   }

}
