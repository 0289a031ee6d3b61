/*
 * Popup-menu action that adds a child to the node owning a nodes table, then repaints that table
 * and gives it focus again.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.configtree.ConfigNode;
import app.configtree.DeviceNode;
import settings.ProjectManager;

final class AddNodeAction extends AbstractAction {
	private NodesTablePanel owner;
	
	AddNodeAction(NodesTablePanel nodesTablePanel, String name) {
		super(name);
		this.owner=nodesTablePanel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Device nodes are added through the window's addDevice; any other owner goes through
		// addNode.
		ConfigNode node=owner.parameter.getOwner();
		if (node instanceof DeviceNode)
			ProjectManager.getInstance().getWindow().addDevice((DeviceNode) node);
		else
			ProjectManager.getInstance().getWindow().addNode(node);
		
		owner.table.repaint();
		owner.table.requestFocusInWindow();
	}
}
