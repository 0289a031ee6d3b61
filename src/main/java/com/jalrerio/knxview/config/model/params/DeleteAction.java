/*
 * Swing action, given its name and icon by its creator, that asks the owning parameter table to
 * delete its selected row.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

final class DeleteAction extends AbstractAction {
	private AbstractParameterTable owner;

	DeleteAction(AbstractParameterTable owner, String name, Icon icon) {
		super(name, icon);
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.deleteSelectedRow();
	}
}
