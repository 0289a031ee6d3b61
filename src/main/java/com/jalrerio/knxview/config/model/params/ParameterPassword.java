/*
 * Text parameter whose component is a PasswordParameterEditor.
 */
package com.jalrerio.knxview.config.model.params;

class ParameterPassword extends ParameterText {

	@Override
	public final ParameterComponent createComponent() {
		return new PasswordParameterEditor(this);
	}
}
