/*
 * Clears an image parameter by setting its value to null, which runs the change trigger and
 * notifies the listeners.
 */
package com.jalrerio.knxview.config.model.params;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClearImageAction extends AbstractAction {

	private ExternalImageComponent component;

	ClearImageAction(ExternalImageComponent c, String name) {
		super(name);
		component = c;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		component.parameter.setValue(null);
	}
}
