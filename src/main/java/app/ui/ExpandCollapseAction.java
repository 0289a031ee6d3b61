/*
 * Action that expands or collapses every node of the given tree; the direction is fixed by the
 * flag passed at construction.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExpandCollapseAction extends AbstractAction
{
	ExpandCollapseAction(ExpandableTree tree, String text, boolean expand)
	{
		super(text);
		this.tree = tree;
		this.expand = expand;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		this.tree.setAllExpanded(this.expand);
	}

	private ExpandableTree tree;
	private boolean expand;
}
