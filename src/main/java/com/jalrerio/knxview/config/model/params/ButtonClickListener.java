/*
 * On each click, pushes a null value through the parameter's trigger without notifying editors, so
 * running the change trigger is the click's effect.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonClickListener implements ActionListener {

	private ButtonComponent component;

	ButtonClickListener(ButtonComponent c) {
		this.component = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (component.parameter != null) {
            // If the trigger vetoes, the previous value is restored and editors are notified of
            // it.
            component.parameter.setValueFull(null, false, true);
		}
	}
}
