package com.jalrerio.knxview.config.model.params;

/**
 * Parameter for icons.
 *  
 */
class ParameterIcon extends AbstractParameter {

	/**
	 * @return Editor for icon data
	 */
	@Override
	public final ParameterComponent createComponent() {
		// A new IconComponent bound to this parameter is created on each call.
		return new IconComponent(this);
	}
}
