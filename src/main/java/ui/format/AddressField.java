package ui.format;

/**
 * A text field for several kinds of address and number input.
 */
public class AddressField extends ColoredTextField {
	/**
	 * Allows digits, '*' and '#'.
	 * 
	 * @param maxLength Maximum number of characters
	 */
	public AddressField(int maxLength) {
		super();

		CharsetTextFormatter formatter = new CharsetTextFormatter(maxLength);
		formatter.setAllowedChars("0123456789*#");
		// Invalid characters are let into the text instead of being blocked; parsing rejects them,
		// and the field is shown as invalid.
		formatter.setAllowsInvalid(true);
		installFormatter(formatter);
	}

	/**
	 * IPv4 address field.
	 */
	public AddressField() {
		installFormatter(new IpAddressFormatter(), "0.0.0.0");
	}

	/**
	 * Field for digits with an optional leading + sign.
	 * 
	 * @param disabled <em>true</em>: empty input is allowed
	 * @param plusSign <em>true</em>: non-empty input needs a leading +
	 * @param limit    Maximum text length
	 */
	public AddressField(boolean disabled, boolean plusSign, int limit) {
		super();
		installFormatter(new SignedIntegerFormatter(disabled, plusSign, limit));
	}

	/**
	 * Address field with charset check.
	 */
	public AddressField(int minLength, int maxLength, String charset) {
		super();

		CharsetTextFormatter formatter = new CharsetTextFormatter(minLength, maxLength, charset);
		// Typing inserts rather than replaces characters.
		formatter.setOverwriteMode(false);
		formatter.setAllowsInvalid(true);
		installFormatter(formatter, "");
	}
}
