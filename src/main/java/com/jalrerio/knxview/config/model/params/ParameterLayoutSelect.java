/*
 * Select parameter whose component is the LayoutSelectFactory combo with layout icons.
 */
package com.jalrerio.knxview.config.model.params;

class ParameterLayoutSelect extends ParameterSelect {

	@Override
	public final ParameterComponent createComponent() {
		return new LayoutSelectFactory(this);
	}

}
