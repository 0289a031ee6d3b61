/*
 * Action that hands the node currently selected in the owner's project tree to
 * MainWindow.editNode.
 */
package app.ui;

import app.configtree.ConfigNode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.tree.TreePath;

final class EditSelectedAction extends AbstractAction
{
   private MainWindow owner;


   EditSelectedAction(MainWindow owner, String name, Icon icon)
   {
      super(name, icon);
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent ev)
   {
      final TreePath path;
      // With no selection getSelectionPath returns null and nothing happens; otherwise the path's
      // last component is the selected node, which is cast to ConfigNode.
      if ((path = this.owner.projectTree.getSelectionPath()) != null)
      {
         MainWindow.editNode(this.owner, (ConfigNode)path.getLastPathComponent());
      }
   }

}
