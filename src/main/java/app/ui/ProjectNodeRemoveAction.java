/*
 * Action that asks the controller to remove the node selected in the project tree and does nothing
 * without a selection; it is built without text or icon.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

import app.configtree.ConfigNode;

final class ProjectNodeRemoveAction extends AbstractAction
{
	ProjectNodeRemoveAction(MainWindow controller)
	{
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		TreePath selPath;

		if ((selPath = controller.projectTree.getSelectionPath()) != null)
		{
			controller.removeProjectNode((ConfigNode)selPath.getLastPathComponent());
		}
	}

	private MainWindow controller;
}
