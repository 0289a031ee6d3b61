package com.jalrerio.knxview.config.model.params;

import java.math.BigDecimal;

/**
 * Base class for number parameters.
 * Values that are not numbers are converted to
 * a {@link BigDecimal} value.
 * 
 */
public abstract class ParameterNumber extends ParameterText {

	/**
	 * @return The default value (null)
	 */
	@Override
	protected final Object createDefaultValue() {
		// No number is set by default; convertValue keeps null as null.
		return null;
	}

	/**
	 * Converts the specified value to a number. Numbers are
	 * returned unchanged, other values are parsed from their
	 * string form as {@link BigDecimal}. <br>
	 * Null values are also supported and will not be cast to a big decimal.
	 * 
	 * @param obj The value to be converted
	 * @return The number of the specified value
	 */
	@Override
	protected final Object convertValue(Object obj) {
		if (obj==null)
			return null;
		
		if (obj instanceof Number)
			return obj;
		
		// Text that is not a number throws NumberFormatException, e.g. "12,5"; "1.50" keeps its
		// scale of two digits.
		return new BigDecimal(obj.toString());
	}
}
