/*
 * Table cell renderer shared by every column of a link table: it adds the row node's icon in the
 * star column and bolds the first row in address mode.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JTable;

import app.configtree.ConfigNode;
import app.ui.Icons;

final class LinkCellRenderer extends SelectionColorRenderer {
	private LinkTablePanel owner;

	LinkCellRenderer(LinkTablePanel linkTablePanel) {
		this.owner=linkTablePanel;
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object obj, boolean selected, boolean focus, int row, int column) {

		// Focus is passed as false, so no focus border is drawn on any cell.
		super.getTableCellRendererComponent(table, obj, selected, false, row, column);

		ImageIcon icon=null;
		// starColumn stays -1 when no column title starts with '*', so then no cell gets an icon.
		if (owner.starColumn==column) {
			ConfigNode node=((LinkRow) owner.getRows().get(row)).getParameter();
			icon=Icons.getNodeIcon(node);
		}
		setIcon(icon);
		
		if (owner.addressMode && row==0)
			setFont(getFont().deriveFont(Font.BOLD));
		
		return this;
	}
}
