/*
 * Tree action that hands the project tree's selected node and a fixed offset to the owner window's
 * moveNode.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.tree.TreePath;

import app.configtree.ConfigNode;

/** Moves the selected project node up or down within its parent. */
final class MoveNodeAction extends BaseTreeAction
{
	private MainWindow owner;

	private int offset;


	MoveNodeAction(MainWindow owner, String name, Icon icon, int offset)
	{
		super(owner, name, icon);
		this.owner = owner;
		this.offset = offset;
	}

	@Override
	public final void actionPerformed(ActionEvent ev)
	{
		final TreePath path = this.owner.projectTree.getSelectionPath();
		// With no selection nothing moves; the last path component is the selected node itself.
		if (path != null)
		{
			this.owner.moveNode((ConfigNode)path.getLastPathComponent(), this.offset);
		}
	}

}
