/*
 * Text parameter edited by a TextParameterEditor in its "ascii" mode.
 */
package com.jalrerio.knxview.config.model.params;

class ParameterAscii extends ParameterText {

	public final ParameterComponent createComponent() {
		return new TextParameterEditor(this, "ascii"); //$NON-NLS-1$
	}
}
