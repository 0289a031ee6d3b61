/*
 * Renames the node selected in the project tree through the editor's renameNode. With no selection
 * it does nothing, and the selected node must be a ConfigNode or the cast throws.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.tree.TreePath;

import app.configtree.ConfigNode;

final class RenameNodeAction extends AbstractAction
{
	private MainWindow editor;

	RenameNodeAction(MainWindow editor, String name, Icon icon)
	{
		super(name, icon);
		this.editor = editor;
	}

	@Override
	public final void actionPerformed(ActionEvent ev)
	{
		TreePath path;
		if ((path=this.editor.projectTree.getSelectionPath()) != null)
			this.editor.renameNode((ConfigNode)path.getLastPathComponent());
	}
}
