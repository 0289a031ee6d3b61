/*
 * Text parameter edited as an IP address, whose new values start as 0.0.0.0.
 */
package com.jalrerio.knxview.config.model.params;

class ParameterIpAddress extends ParameterText {

	@Override
	public final ParameterComponent createComponent() {
		return new IpAddressParameterType(this);
	}
	
	/**
	 * @return The ip address 0.0.0.0
	 */
	@Override
	protected final Object createDefaultValue() {
		return "0.0.0.0"; //$NON-NLS-1$
	}
}
