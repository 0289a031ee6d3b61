/*
 * Table renderer that puts a node icon beside the text drawn by the selection-colour base
 * renderer; every cell value must be a ConfigNode.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.Component;

import javax.swing.JTable;

import app.configtree.ConfigNode;
import app.ui.Icons;

final class NodeCellRenderer extends SelectionColorRenderer{

	NodeCellRenderer() {
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object obj, boolean selected, boolean focus, int row, int column) {
		super.getTableCellRendererComponent(table, obj, selected, focus, row, column);
		setIcon(Icons.getNodeIcon((ConfigNode) obj));
		return this;
	}

}
