/*
 * Text parameter edited by a TextParameterEditor in its "printable" mode.
 */
package com.jalrerio.knxview.config.model.params;

class ParameterPrintable extends ParameterText {

	public final ParameterComponent createComponent() {
		return new TextParameterEditor(this, "printable"); //$NON-NLS-1$
	}
}
