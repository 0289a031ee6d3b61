package layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * A grid of equal cells whose components are placed by one alignment:
 * 0 fixed (preferred size at the cell's corner), 1 centered, 2 stretched
 * horizontally, 3 stretched vertically, 4 filling the cell.
 */
public final class LabelGridLayout extends GridLayout {

	private int selectedIndex;

	public LabelGridLayout(int cols, int rows, int hgap, int vgap) {
		super(rows, cols, hgap, vgap);
	}

	/** Sets the alignment. */
	public final void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	@Override
	public final void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int cols = getColumns();
		int rows = getRows();
		int cellW = (parent.getWidth() - in.left - in.right - (cols - 1) * getHgap()) / cols;
		int cellH = (parent.getHeight() - in.top - in.bottom - (rows - 1) * getVgap()) / rows;
		for (int i = 0; i < parent.getComponentCount() && i < cols * rows; i++) {
			Component c = parent.getComponent(i);
			Dimension d = c.getPreferredSize();
			int w = selectedIndex == 2 || selectedIndex == 4 ? cellW : Math.min(d.width, cellW);
			int h = selectedIndex == 3 || selectedIndex == 4 ? cellH : Math.min(d.height, cellH);
			int x = in.left + (i % cols) * (cellW + getHgap());
			int y = in.top + (i / cols) * (cellH + getVgap());
			if (selectedIndex != 0) {
				x += (cellW - w) / 2;
				y += (cellH - h) / 2;
			}
			c.setBounds(x, y, w, h);
		}
	}
}
