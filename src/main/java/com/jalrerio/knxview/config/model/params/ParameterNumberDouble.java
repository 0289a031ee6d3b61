/*
 * Number parameter whose component is a DoubleParameterEditor.
 */
package com.jalrerio.knxview.config.model.params;

class ParameterNumberDouble extends ParameterNumber {

	public final ParameterComponent createComponent() {
		return new DoubleParameterEditor(this);
	}
}
