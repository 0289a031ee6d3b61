/*
 * Forwards project tree selection changes to the controller's showNode. When a node is chosen, the
 * device tree selection is cleared first; an emptied selection passes null to showNode.
 */
package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import app.configtree.ConfigNode;

final class ProjectTreeSelectionListener implements TreeSelectionListener
{
	ProjectTreeSelectionListener(MainWindow controller)
	{
		this.controller = controller;
	}

	@Override
	public final void valueChanged(TreeSelectionEvent e)
	{
		TreePath path;
		ConfigNode node;

		path = e.getNewLeadSelectionPath();
		node = null;
		if (path != null)
		{
			node = (ConfigNode)path.getLastPathComponent();
			this.controller.deviceTree.clearSelection();
		}
		// Called after the device tree is cleared, so the chosen project node is the last one
		// shown.
		this.controller.showNode(node);
	}

	private MainWindow controller;
}
