package com.jalrerio.knxview.config.model.params;

import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The table of a table parameter; shows the owner's status text while it has no rows.
 */
final class ParameterTableView extends JTable {
	private AbstractParameterTable owner;

	ParameterTableView(AbstractParameterTable owner, TableModel model) {
		super(model);
		this.owner = owner;
	}

	@Override
	protected final void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (getRowCount() == 0 && owner.statusText != null) {
			g.setColor(getForeground());
			g.drawString(owner.statusText, 8, g.getFontMetrics().getHeight());
		}
	}
}
