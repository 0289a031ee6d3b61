/*
 * Text parameter edited by a TextParameterEditor in its "iso-8859-1" mode.
 */
package com.jalrerio.knxview.config.model.params;

class ParameterIso8859_1 extends ParameterText {

	public final ParameterComponent createComponent() {
		return new TextParameterEditor(this, "iso-8859-1"); //$NON-NLS-1$
	}
}
