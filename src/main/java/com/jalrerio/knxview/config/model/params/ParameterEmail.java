/*
 * Text parameter edited by an email editor; new values start as a placeholder address instead of
 * being empty.
 */
package com.jalrerio.knxview.config.model.params;

class ParameterEmail extends ParameterText {

	@Override
	public final ParameterComponent createComponent() {
		return new EmailParameterType(this);
	}
	
	/**
	 * @return A placeholder email address
	 */
	@Override
	protected final Object createDefaultValue() {
		return "name@domain.com"; //$NON-NLS-1$
	}

}
