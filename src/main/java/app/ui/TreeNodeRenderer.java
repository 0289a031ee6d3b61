/*
 * Tree cell renderer that picks each node's icon by its ConfigNode and draws selected cells in
 * neutral colors when the cell lacks focus.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

import app.configtree.ConfigNode;

final class TreeNodeRenderer extends DefaultTreeCellRenderer
{
	TreeNodeRenderer()
	{
		super();
		// The look-and-feel selection background is kept so focused cells can get it back later.
		this.selectionColor = UIManager.getColor("Tree.selectionBackground");
	}

	@Override
	public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,	int row, boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		// Every value the tree renders must be a ConfigNode, or this cast fails.
		this.setIcon(Icons.getNodeIcon((ConfigNode)value));
		if (selected)
		{
			if (!hasFocus)
			{
				this.setForeground(SystemColor.textText);
			}
			// The renderer is reused for all cells, so the color is set on every selected cell:
			// focused cells get the saved color, unfocused ones the system control color.
			this.setBackgroundSelectionColor(hasFocus ? this.selectionColor : SystemColor.control);
		}

		return this;
	}

	private Color selectionColor;
}
