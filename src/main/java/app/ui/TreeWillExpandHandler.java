/*
 * Listener that allows every expansion but vetoes collapsing the root while it is visible.
 */
package app.ui;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

/**
 * Keeps the root of a tree expanded.
 */
final class TreeWillExpandHandler implements TreeWillExpandListener
{
	private ExpandableTree tree;

	TreeWillExpandHandler(ExpandableTree tree)
	{
		this.tree = tree;
	}

	@Override
	public final void treeWillExpand(TreeExpansionEvent e)
	{
	}

	@Override
	public final void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException
	{
		// A path of count one is the root itself; with a hidden root, collapses pass.
		if (e.getPath().getPathCount() == 1 && this.tree.isRootVisible())
		{
			throw new ExpandVetoException(e);
		}
	}
}
