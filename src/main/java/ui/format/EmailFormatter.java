package ui.format;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

import com.jalrerio.knxview.config.util.Escaper;

/**
 * Validates an e-mail address of limited length.
 */
public final class EmailFormatter extends DefaultFormatter {
	/** Maximum length. */
	private int maxLength;

	/**
	 * Prepares the formatter.
	 * 
	 * @param len Maximum length, -1 for the default of 256
	 */
	public EmailFormatter(int len) {
		super();

		// Only -1 selects the default; any other value is used as given, so 0 rejects every
		// non-empty address.
		maxLength = len != -1 ? len : 256;

		setCommitsOnValidEdit(true);
		setOverwriteMode(false);
	}

	@Override
	public final String valueToString(Object obj) {
		if (obj == null) {
			return null;
		}
		return obj.toString();
	}

	@Override
	public final Object stringToValue(String value) throws ParseException {
		// A null value throws NullPointerException here rather than ParseException.
		if (value.length() > maxLength) {
			throw new ParseException("Invalid length", 0);
		}
		if (!Escaper.isValidEmail(value)) {
			throw new ParseException("Invalid e-mail address", 0);
		}

		// It's valid
		return value;
	}
}
