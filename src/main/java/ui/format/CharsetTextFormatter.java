package ui.format;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

/**
 * <p>
 * Formatter that checks for charset and length. Handling:
 * <ul>
 * <li>Printable ASCII only</li>
 * <li>Character set as input (fails if any char cannot be encoded)</li>
 * </ul>
 * </p>
 */
public final class CharsetTextFormatter extends DefaultFormatter {
	/** Minimum length */
	private final int minLength;
	/** Maximum length */
	private final int maxLength;
	/** Encoder for the required charset */
	private CharsetEncoder encoder;
	/** <em>true</em>: only printable ASCII allowed */
	private boolean printableOnly;
	/** Certain allowed characters */
	private String allowedChars;

	/**
	 * Initialize with a certain maximum length.
	 * 
	 * @param limit Maximum length
	 */
	public CharsetTextFormatter(int limit) {
		// There is no charset check, so only the length and any allowed chars set later apply.
		this(0, limit, null);
	}

	/**
	 * Checks the charset; the maximum length is always 14.
	 * 
	 * @param limit Unused
	 * @param charset Character set name
	 */
	public CharsetTextFormatter(int limit, String charset) {
		// The limit argument is ignored; the length must be 0 to 14.
		this(0, 14, charset);
	}

	/**
	 * Initializes with length limits and charset.
	 * 
	 * @param minLength Minimum length
	 * @param maxLength Maximum length
	 * @param charset Character Set, "printable" for printable ASCII
	 */
	public CharsetTextFormatter(int minLength, int maxLength, String charset) {
		super();

		this.minLength = minLength;
		this.maxLength = maxLength;
		// "printable" is checked first and never reaches Charset. Any other non-null name that the
		// JVM does not know makes Charset.forName throw here.
		if ("printable".equals(charset)) {
			// ASCII 33-126
			printableOnly = true;
		} else if (charset != null) {
			encoder = Charset.forName(charset).newEncoder();
		}

		setCommitsOnValidEdit(true);
		// By default invalid edits are blocked; callers that want coloring instead switch this on.
		setAllowsInvalid(false);
	}

	/**
	 * Only allow this set of characters.
	 * 
	 * @param chars Valid chars
	 */
	public final void setAllowedChars(String chars) {
		allowedChars = chars;
	}

	@Override
	public final Object stringToValue(String value) throws ParseException {
		if (value == null) {
			throw new ParseException("Null text", 0);
		} else if (value.length() < minLength || value.length() > maxLength) {
			throw new ParseException("Invalid length", 0);

		} else if (encoder != null && !encoder.canEncode(value)) {
			throw new ParseException("Invalid chars", 0);
		}

		// Check the characters
		if (printableOnly || allowedChars != null) {
			char c;
			final char chars[] = value.toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				c = chars[pos];

				// '!'..'~' is 33..126, so a space is rejected. When both rules are set, a char
				// must pass each of them. The error offset is the char's position.
				if ((printableOnly && (c < '!' || c > '~'))
						|| (allowedChars != null && allowedChars.indexOf(c) == -1)) {
					throw new ParseException("Invalid char: " + c, pos);
				}
			}
		}

		return value;
	}
}
