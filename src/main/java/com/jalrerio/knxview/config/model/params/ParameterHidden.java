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

	/**
	 * @return Whole numbers given as text, as the model's expressions give them, as Integers
	 */
	@Override
	protected final Object convertValue(Object obj) {
		// Only an optional minus and digits match, e.g. "-12" becomes 12, while "1.5" or " 3" stay
		// strings; digits beyond int range throw.
		return obj instanceof String && ((String) obj).matches("-?\\d+") ? Integer.valueOf((String) obj) : obj;
	}
}
