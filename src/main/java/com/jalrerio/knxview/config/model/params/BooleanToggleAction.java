/*
 * Writes the check box state back to the parameter as a Boolean each time the box is toggled.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class BooleanToggleAction extends AbstractAction {

	private BooleanComponent component;

	BooleanToggleAction(BooleanComponent component) {
		this.component = component;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (component.parameter != null) {
			Boolean b = Boolean.valueOf(component.checkBox.isSelected());
			// Listeners are not notified, as the box already shows this state; the owner still
			// learns of the change unless the trigger vetoes it.
			component.parameter.setValueNoNotify(b, false);
		}
	}
}
