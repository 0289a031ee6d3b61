/*
 * Combo list renderer for node options: each option is cast to a ConfigNode and shown with its
 * node icon next to the default list text.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import app.configtree.ConfigNode;
import app.ui.Icons;

final class NodeSelectCellRenderer extends DefaultListCellRenderer {

	NodeSelectCellRenderer() {
	}

	@Override
	public final Component getListCellRendererComponent(JList list, Object obj, int nr, boolean selected, boolean focus) {
		super.getListCellRendererComponent(list, obj, nr, selected, focus);

		// Every list value must be a ConfigNode for this cast to hold.
		ConfigNode node=(ConfigNode) obj;
		setIcon(Icons.getNodeIcon(node));

		return this;

	}
}
