/*
 * Gives a parameter no widget, returning a null component while still reporting a span of four.
 */
package com.jalrerio.knxview.config.model.params;

import javax.swing.JComponent;

final class HiddenComponent extends ParameterComponent {

	public HiddenComponent(AbstractParameter param) {
		super(param);
	}

	@Override
	public final JComponent getComponent() {
		return null;
	}

	@Override
	public final int getSpan() {
		return 4;
	}
}
