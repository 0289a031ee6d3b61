package ui.format;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

import util.FormatUtil;

/**
 * Formatter for digit-only text that may be empty and may need a leading "+"
 * sign.
 */
public final class SignedIntegerFormatter extends DefaultFormatter {
	/** Allow empty fields */
	private boolean allowEmpty;
	/** Add leading + sign */
	private boolean plusSign;
	/** Maximum text length */
	private int maxLength;

	/**
	 * Initializes the formatter
	 * 
	 * @param disabled <em>true</em>: empty input is allowed
	 * @param plusSign <em>true</em>: non-empty input needs a leading +
	 * @param limit    Maximum length
	 */
	public SignedIntegerFormatter(boolean disabled, boolean plusSign, int limit) {
		super();

		allowEmpty = disabled;
		maxLength = limit;
		this.plusSign = plusSign;

		setCommitsOnValidEdit(true);
		setOverwriteMode(false);
	}

	@Override
	public final Object stringToValue(String value) throws ParseException {
		if (value == null) {
			// null passes through unchanged.
			return value;
		}

		int len = value.length();
		boolean isEmpty = (len == 0);

		// Empty text fails unless allowEmpty is set. The limit counts the '+', so limit 4 allows
		// "+123".
		if ((!allowEmpty && isEmpty) || (len > maxLength)) {
			throw new ParseException("Invalid length", len - 1);
		}
		if (!isEmpty && plusSign) {
			// Leading + required, leading zero not allowed
			if (len < 2 || value.charAt(0) != '+' || value.charAt(1) == '0') {
				throw new ParseException("Invalid format", len);
			}
		}

		// Check the field content
		for (int pos = plusSign ? 1 : 0; pos < len; pos++) {
			char ch = value.charAt(pos);
			if (ch < '0' || ch > '9') {
				throw new ParseException("Invalid char", pos);
			}
		}

		// Value without the + sign
		return value.substring(!isEmpty && plusSign ? 1 : 0);
	}

	@Override
	public final String valueToString(Object obj) {
		if (obj == null) {
			return null;
		}

		String value = obj.toString();
		// This adds back the '+' that stringToValue strips, so "+49" and the value "49"
		// round-trip.
		if (plusSign && !FormatUtil.isEmpty(value)) {
			value = "+" + value;
		}
		return value;
	}
}
