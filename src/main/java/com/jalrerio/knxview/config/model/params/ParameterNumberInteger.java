/*
 * Number parameter whose component is an IntegerParameterEditor.
 */
package com.jalrerio.knxview.config.model.params;

class ParameterNumberInteger extends ParameterNumber {

	public final ParameterComponent createComponent() {
		return new IntegerParameterEditor(this);
	}
}
