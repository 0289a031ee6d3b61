/*
 * Printable report: the constructor flattens the node tree in preorder into indented text lines
 * once, and print then slices those lines into pages by font height.
 */
package app.ui;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import com.jalrerio.knxview.config.model.params.AbstractParameter;

import app.configtree.ConfigNode;
import app.i18n.Localization;

/**
 * The printed report of a project: its tree, each node followed by its
 * visible parameters and their values.
 */
final class ProjectReport implements Printable
{
	private static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 9);

	/** The report's lines, indented by the depth of their node. */
	final List<String> lines = new ArrayList<String>();

	ProjectReport(ConfigNode root)
	{
		for (Enumeration<?> nodes = root.preorderEnumeration(); nodes.hasMoreElements();)
		{
			final ConfigNode node = (ConfigNode)nodes.nextElement();
			// Four spaces per tree depth; the root at level zero gets none.
			final String indent = "    ".repeat(node.getLevel());
			this.lines.add(indent + node);
			for (AbstractParameter p : node.getParameters())
			{
				// Only visible parameters with a description and a value get a line, six spaces
				// deeper than their node.
				if (p.isVisible() && p.getDescription() != null && p.getValue() != null)
				{
					this.lines.add(indent + "      " + Localization.translate(p.getDescription()) + ": " + p.getValue());
				}
			}
		}
	}

	@Override
	public final int print(Graphics g, PageFormat format, int page)
	{
		g.setFont(FONT);
		final int height = g.getFontMetrics().getHeight();
		// Lines per page, never below one; e.g. a 700-point area at 14 points per line fits 50, so
		// 120 lines print as pages 0 to 2.
		final int perPage = Math.max(1, (int)format.getImageableHeight() / height);
		if (page * perPage >= this.lines.size())
		{
			return NO_SUCH_PAGE;
		}
		for (int i = 0; i < perPage && page * perPage + i < this.lines.size(); i++)
		{
			g.drawString(this.lines.get(page * perPage + i), (int)format.getImageableX(), (int)format.getImageableY() + (i + 1) * height);
		}
		return PAGE_EXISTS;
	}
}
