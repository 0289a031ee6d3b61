package ui.format;

/**
 * Text field for e-mail addresses.
 */
public final class EmailField extends ColoredTextField {
	/**
	 * Prepares the formatter.
	 */
	public EmailField(int len) {
		super();
		// A len of -1 selects the formatter's default maximum of 256.
		installFormatter(new EmailFormatter(len));
	}
}
