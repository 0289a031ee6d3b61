/*
 * Action that calls refresh on its owner window each time it is performed.
 */
package app.ui;

import java.awt.event.ActionEvent;

final class RefreshAction extends BaseTreeAction
{
   private MainWindow owner;


   RefreshAction(MainWindow owner, String name)
   {
      super(owner, name);
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent ev)
   {
      this.owner.refresh();
   }

}
