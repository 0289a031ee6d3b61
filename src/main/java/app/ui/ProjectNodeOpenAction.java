/*
 * Action that asks the controller to open the node selected in the project tree; it does nothing
 * when that tree has no selection.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.tree.TreePath;

import app.configtree.ConfigNode;

final class ProjectNodeOpenAction extends AbstractAction
{
	ProjectNodeOpenAction(MainWindow controller, String text, Icon icon)
	{
		super(text, icon);
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		TreePath selPath;

		if ((selPath = controller.projectTree.getSelectionPath()) != null)
		{
			// The cast requires the project tree to hold ConfigNode objects.
			controller.openNode((ConfigNode)selPath.getLastPathComponent());
		}
	}

	private MainWindow controller;
}
