package ui.format;

/**
 * Simple text field with a length limit.
 */
public final class TextField extends BaseFormattedField {
	/**
	 * Only limits the field length.
	 * 
	 * @param limit Maximum text length
	 */
	public TextField(int limit) {
		// Only the length is checked: 0 to limit, with any characters.
		this(new CharsetTextFormatter(limit));
	}

	/**
	 * Prepares the formatter.
	 * 
	 * @param formatter Formatter for the field
	 */
	private TextField(CharsetTextFormatter formatter) {
		super();

		formatter.setOverwriteMode(false);
		// The initial value "" is valid, since the minimum length is 0.
		installFormatter(formatter, "");
	}
}
