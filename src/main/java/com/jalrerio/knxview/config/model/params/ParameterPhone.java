/*
 * Text parameter whose component is a PhoneParameterEditor.
 */
package com.jalrerio.knxview.config.model.params;

class ParameterPhone extends ParameterText {

	public final ParameterComponent createComponent() {
		return new PhoneParameterEditor(this);
	}

}
