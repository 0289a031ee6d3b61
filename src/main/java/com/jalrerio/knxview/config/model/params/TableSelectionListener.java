/*
 * Selection listener that makes the owning parameter table refresh its menu on every selection
 * change of the table.
 */
package com.jalrerio.knxview.config.model.params;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class TableSelectionListener implements ListSelectionListener {
	private AbstractParameterTable owner;

	TableSelectionListener(AbstractParameterTable owner) {
		this.owner = owner;
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) {
		owner.updateMenu();
	}
}
