package com.jalrerio.knxview.config.model.params;

/**
 * Parameter whose value is edited by a bit size component.
 */
class ParameterBitSize extends AbstractParameter {

	/**
	 * @return The bit size editor
	 */
	public final ParameterComponent createComponent() {
		return new BitSizeComponent(this);
	}
}
