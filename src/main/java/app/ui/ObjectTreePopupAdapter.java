/*
 * Mouse handler for the owner's device tree. A popup trigger selects the row under the pointer and
 * shows a context menu built for that node, and a double click on a row opens its node through
 * MainWindow.openDeviceNode.
 */
package app.ui;

import app.configtree.DeviceNode;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

final class ObjectTreePopupAdapter extends PopupMouseAdapter
{
   private MainWindow owner;

   ObjectTreePopupAdapter(MainWindow owner)
   {
      super();
      this.owner = owner;
   }

   @Override
   protected final void showPopup(MouseEvent e)
   {
      final TreePath path = this.owner.deviceTree.getPathForLocation(e.getX(), e.getY());

      // The selection is set before the menu is built, so the selection and the menu's target are
      // always the same; a click on empty space passes a null path.
      this.owner.deviceTree.setSelectionPath(path);

      // node is null when the pointer is over no row, and createDevicePopupMenu receives that
      // null.
      final DeviceNode node = (DeviceNode)(path == null ? null : path.getLastPathComponent());
      final JPopupMenu popup = MainWindow.createDevicePopupMenu(this.owner, node);
      popup.show(e.getComponent(), e.getX(), e.getY());
   }

   @Override
   protected final void mouseDoubleClicked(MouseEvent e)
   {
      // Double clicks on empty space find no path and are ignored.
      final TreePath path = this.owner.deviceTree.getPathForLocation(e.getX(), e.getY());
      if (path != null)
      {
         MainWindow.openDeviceNode(this.owner, (DeviceNode)path.getLastPathComponent());
      }
   }
}
