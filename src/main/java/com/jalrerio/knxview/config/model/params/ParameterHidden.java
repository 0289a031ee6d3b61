package com.jalrerio.knxview.config.model.params;

/**
 * Parameter with a hidden component.
 * 
 */
public class ParameterHidden extends AbstractParameter {

	/**
	 * @return The hidden component
	 */
	protected final ParameterComponent createComponent() {
		return new HiddenComponent(this);
	}
}
