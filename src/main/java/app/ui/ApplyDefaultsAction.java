/*
 * Menu action that, when performed, calls apply with the fixed argument 3 on the settings held by
 * the owner window's project manager.
 */
package app.ui;

import java.awt.event.ActionEvent;

final class ApplyDefaultsAction extends BaseTreeAction
{
   private MainWindow owner;


   ApplyDefaultsAction(MainWindow owner, String name)
   {
      super(owner, name);
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent ev)
   {
      this.owner.projectManager.getSettings().apply(3);
   }

}
