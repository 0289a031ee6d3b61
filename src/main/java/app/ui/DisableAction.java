/*
 * Plain Swing action, not a BaseTreeAction, that passes false to MainWindow.setSelectionEnabled
 * for its owner each time it is performed.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DisableAction extends AbstractAction
{
   private MainWindow owner;


   DisableAction(MainWindow owner, String name)
   {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent ev)
   {
      MainWindow.setSelectionEnabled(this.owner, false);
   }

}
