/*
 * Mouse handler for the owner's project tree: a popup trigger selects the row under the pointer
 * and shows the node menu from MainWindow.createNodePopupMenu; double clicks keep the base class's
 * empty behaviour.
 */
package app.ui;

import app.configtree.ConfigNode;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

final class ProjectTreePopupAdapter extends PopupMouseAdapter
{
   private MainWindow owner;

   ProjectTreePopupAdapter(MainWindow owner)
   {
      super();
      this.owner = owner;
   }

   @Override
   protected final void showPopup(MouseEvent e)
   {
      final TreePath path = this.owner.projectTree.getPathForLocation(e.getX(), e.getY());

      // Selecting first keeps the selection in step with the menu; a click on empty space passes
      // null and the menu is built for a null node.
      this.owner.projectTree.setSelectionPath(path);

      final ConfigNode node = path == null ? null : (ConfigNode)path.getLastPathComponent();
      final JPopupMenu popup = MainWindow.createNodePopupMenu(this.owner, node);
      popup.show(e.getComponent(), e.getX(), e.getY());
   }

}
