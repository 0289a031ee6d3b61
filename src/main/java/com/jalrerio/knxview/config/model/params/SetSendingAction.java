/*
 * Address-mode link table action that marks the selected row as sending on the owning CommObject,
 * then selects row 0.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.configtree.CommObject;

final class SetSendingAction extends AbstractAction {
	private LinkTablePanel owner;
	
	SetSendingAction(LinkTablePanel linkTablePanel, String name) {
		super(name);
		this.owner=linkTablePanel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		CommObject object;
		
		// The parameter's owner must be a CommObject; the selected table index is passed as it is.
		object=(CommObject) owner.parameter.getOwner();
		object.setSending(owner.table.getSelectedRow());
		// Selection moves to row 0, the row the cell renderer bolds in address mode.
		owner.table.getSelectionModel().setSelectionInterval(0, 0);
	}
}
