package app.ui;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import app.i18n.Localization;

/** Tree with ability to expand or collapse its whole subtree and to autoscroll. */
public final class ExpandableTree extends JTree implements Autoscroll
{
	/** Default constructor. */
	public ExpandableTree()
	{
		// Starts with no model; a model must be set before setAllExpanded, which reads the root.
		super((TreeModel)null);

		this.setLargeModel(true);

		/* setup single selection for this tree */
		this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		/* add tree will-expand listener */
		this.addTreeWillExpandListener(
			new TreeWillExpandHandler(this)
		);

		/* add tree node renderer */
		this.setCellRenderer(new TreeNodeRenderer());
	}

	/** Public version of expand/collapse subtree method. */
	public final void setAllExpanded(boolean expand)
	{
		Object root;
		final TreePath rootPath;

		root = this.getModel().getRoot();
		rootPath = new TreePath(root);
		setSubtreeExpanded(rootPath, expand);
	}

	/** Recursively expand/collapse a subtree in the tree. */
	private void setSubtreeExpanded(TreePath parentPathToExpand, boolean expand)
	{
		TreeModel model;
		Object parentObj;
		int cnt;

		model = this.getModel();

		/* first expand all child nodes */
		parentObj = parentPathToExpand.getLastPathComponent();
		// Children are handled before their parent, so a collapse closes inner nodes first and
		// they stay closed when the parent is reopened.
		cnt = model.getChildCount(parentObj);
		for (int i = 0; i<cnt; ++i)
		{
			setSubtreeExpanded(parentPathToExpand.pathByAddingChild(model.getChild(parentObj, i)), expand);
		}

		/* process this node */
		if (expand)
		{
			this.expandPath(parentPathToExpand);
		}
		else
		{
			this.collapsePath(parentPathToExpand);
		}
	}

	/** Return an action which expands or collapses the whole tree cascade. */
	public final Action createExpandAction(boolean expand)
	{
		return new ExpandCollapseAction(this, Localization.translate(expand ? "action.expand" : "action.collapse"), expand);
	}

	@Override
	public final void autoscroll(Point p)
	{
		Rectangle r;

		r = this.getVisibleRect();
		// Scrolls so the point lies 15 pixels inside the visible edge: with r.x 100 and p.x 105,
		// r.x becomes 90.
		if (p.x < (r.x + AUTOSCROLL_BORDER))
		{
			r.x = p.x - AUTOSCROLL_BORDER;
		}
		else if (p.x > (r.x + r.width - AUTOSCROLL_BORDER))
		{
			r.x = p.x + (AUTOSCROLL_BORDER - r.width);
		}
		if (p.y < (r.y + AUTOSCROLL_BORDER))
		{
			r.y = p.y - AUTOSCROLL_BORDER;
		}
		else if (p.y > (r.y + r.height - AUTOSCROLL_BORDER))
		{
			r.y = p.y + (AUTOSCROLL_BORDER-r.height);
		}
		this.scrollRectToVisible(r);
	}

	@Override
	public final Insets getAutoscrollInsets()
	{
		Rectangle r;
		Rectangle v;

		r = this.getBounds();
		v = this.getVisibleRect();
		// Each inset reaches 15 pixels into the visible area, measured from the component bounds:
		// with v.y 40 the top inset is 55.
		return new Insets(
			v.y + AUTOSCROLL_BORDER,
			v.x + AUTOSCROLL_BORDER,
			(r.height - v.height) - v.y + AUTOSCROLL_BORDER,
			(r.width - v.width) - v.x + AUTOSCROLL_BORDER
		);
	}

	private static final int AUTOSCROLL_BORDER = 15;
}
