/*
 * Swing action with a name but no icon that asks the owning parameter table to show its selected
 * row.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ViewAction extends AbstractAction {
	private AbstractParameterTable owner;

	ViewAction(AbstractParameterTable owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.showSelectedRow();
	}
}
