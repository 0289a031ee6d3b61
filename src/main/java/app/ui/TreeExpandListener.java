/*
 * Tree-model listener that keeps the owner's trees in step with edits. Each inserted node is made
 * visible by expanding its path in the device or project tree, except while a project is loading.
 * Removing the currently selected node clears the selection, and structure or content change
 * events are ignored.
 */
package app.ui;

import app.configtree.ConfigNode;
import app.configtree.DeviceNode;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

final class TreeExpandListener implements TreeModelListener
{
   private MainWindow owner;

   TreeExpandListener(MainWindow owner)
   {
      this.owner = owner;
   }

   @Override
   public final void treeStructureChanged(TreeModelEvent ev)
   {
   }

   @Override
   public final void treeNodesInserted(TreeModelEvent ev)
   {
      // While the project manager reports that it is loading, inserted nodes are not expanded.
      if (!this.owner.projectManager.isLoading())
      {
         for (Object created : ev.getChildren())
         {
            // DeviceNode children are expanded in the device tree and all others in the project
            // tree; every child is then cast to ConfigNode.
            final ExpandableTree tree = created instanceof DeviceNode ? this.owner.deviceTree : this.owner.projectTree;
            final ConfigNode node = (ConfigNode)created;
            ConfigNode toExpand = node;
            // Expanding a leaf path shows nothing new, so for a leaf its parent is expanded, which
            // makes the new leaf visible; a leaf without a parent is expanded itself.
            if (toExpand.isLeaf() && toExpand.getParent() != null)
            {
               toExpand = (ConfigNode)toExpand.getParent();
            }
            tree.expandPath(new TreePath(toExpand.getPath()));
         }
      }
   }

   @Override
   public final void treeNodesChanged(TreeModelEvent ev)
   {
   }

   @Override
   public final void treeNodesRemoved(TreeModelEvent ev)
   {
      for (Object o : ev.getChildren())
      {
         // The comparison is by identity, so only the very object held as the owner's selectedNode
         // clears the selection through selectNode(null).
         if (o == this.owner.selectedNode)
         {
            this.owner.selectNode(null);
         }
      }
   }

}
