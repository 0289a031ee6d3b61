package ui.format;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

import util.FormatUtil;

/**
 * A formatter for binary numbers.
 */
public final class BinaryMaskFormatter extends MaskFormatter {
	/** Fixed prefix. */
	private String prefix = null;
	/** Fixed suffix. */
	private String suffix;
	/** Digit count */
	private int digitCount;
	/** Digit placeholder */
	private String zeros;

	/**
	 * Prepares the formatter.
	 * 
	 * @param digits Digit count
	 * @param var Unused
	 * @param suffix Text appended after the digits, or null
	 */
	public BinaryMaskFormatter(int digits, String var, String suffix) {
		super();

		this.suffix = suffix;
		digitCount = digits;
		zeros = FormatUtil.repeat('0', digits);

		// One '#' per digit, then the suffix is added. For example, 4 digits with suffix "b" give
		// the mask "####b"; setValidCharacters narrows '#' to 0 and 1.
		String newM = zeros.replace('0', '#');
		newM = decorate(newM);

		try {
			setMask(newM);
		} catch (ParseException ignore) {
		}

		setValidCharacters("01");
		setPlaceholderCharacter('0');
		// Both conversions are overridden below and add or strip the suffix themselves.
		setValueContainsLiteralCharacters(false);
		setCommitsOnValidEdit(true);
	}

	/**
	 * Wraps the text in the prefix and/or suffix.
	 * 
	 * @param bits Binary text
	 * @return Decorated text
	 */
	private String decorate(String bits) {
		// prefix is never assigned, so only the suffix takes effect.
		if (prefix != null) {
			bits = prefix + bits;
		}
		if (suffix != null) {
			bits += suffix;
		}
		return bits;
	}

	@Override
	public final Object stringToValue(String value) {
		// If empty, always return zero
		if (!FormatUtil.isEmpty(value)) {
			// Text that is not binary makes Integer.valueOf throw NumberFormatException, not
			// ParseException.
			String bits = value;

			// Remove extra text
			if (prefix != null && bits.startsWith(prefix)) {
				bits = bits.substring(prefix.length());
			}
			if (suffix != null && bits.endsWith(suffix)) {
				// endsWith guarantees the last occurrence is the trailing one. For example,
				// "0101b" becomes "0101", which parses to 5.
				int pos = bits.lastIndexOf(suffix);
				bits = bits.substring(0, pos);
			}

			// Decode binary number
			return Integer.valueOf(bits, 2);
		} else {
			// Zero
			return new Integer(0);
		}
	}

	@Override
	public final String valueToString(Object value) {
		// A null value is shown as all zeros.
		int zahl = 0;
		if (value != null) {
			zahl = ((Number) value).intValue();
		}
		// Negative values give 32 bits in two's complement; only the low digitCount bits are kept.
		// For example, 18 with 4 digits gives "10010", which is cut to "0010".
		String bits = Integer.toBinaryString(zahl);

		int len = bits.length();
		if (len > digitCount) {
			// Too many bits for the field: keep only the low-order ones
			bits = bits.substring(len - digitCount);
		} else {
			// Left-pads with zeros. For example, 5 with 4 digits gives "101", which becomes "0101"
			// and is shown as "0101b".
			bits = zeros.substring(len) + bits;
		}

		return decorate(bits);
	}
}
