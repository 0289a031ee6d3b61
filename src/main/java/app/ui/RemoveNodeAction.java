/*
 * Removes the node selected in the project tree through the editor's removeNode. With no selection
 * it does nothing, and the selected node must be a ConfigNode or the cast throws.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.tree.TreePath;

import app.configtree.ConfigNode;

final class RemoveNodeAction extends AbstractAction
{
	private MainWindow editor;

	RemoveNodeAction(MainWindow editor, String name, Icon icon)
	{
		super(name, icon);
		this.editor = editor;
	}

	@Override
	public final void actionPerformed(ActionEvent ev)
	{
		TreePath path;
		if ((path=this.editor.projectTree.getSelectionPath()) != null)
			this.editor.removeNode((ConfigNode)path.getLastPathComponent());
	}
}
