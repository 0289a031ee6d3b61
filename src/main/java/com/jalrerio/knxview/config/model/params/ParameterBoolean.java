package com.jalrerio.knxview.config.model.params;

/**
 * Parameter for boolean values.
 * 
 */
class ParameterBoolean extends AbstractParameter {

	/**
	 * @return Component to edit boolean values
	 */
	@Override
	public final ParameterComponent createComponent() {
		return new BooleanComponent(this);
	}

	/**
	 * @return Always false
	 */
	@Override
	protected final Object createDefaultValue() {
		return Boolean.valueOf(false);
	}

	/**
	 * Convert the specified value into a boolean value.
	 * Uses static conversion methods from the {@link Boolean} class, so
	 * not defined string values are mapped to {@link Boolean#FALSE}.
	 * 
	 * @param obj An object to be converted
	 * @return The object converted as boolean
	 */
	@Override
	protected final Object convertValue(Object obj) {
		if (obj instanceof Boolean)
			return obj;
		
		// Boolean.valueOf gives true only for "true" in any letter case, e.g. "TRUE"; "yes" or "1"
		// become false. A null value throws here.
		return Boolean.valueOf(obj.toString());
	}
}
