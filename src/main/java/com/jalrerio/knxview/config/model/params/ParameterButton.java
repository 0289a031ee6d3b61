package com.jalrerio.knxview.config.model.params;

/**
 * Parameter edited with a button component.
 * 
 */
public class ParameterButton extends AbstractParameter {

	/**
	 * @return The button configuration component
	 */
	protected final ParameterComponent createComponent() {
		// A new button component is created on each call.
		return new ButtonComponent(this);
	}
}
