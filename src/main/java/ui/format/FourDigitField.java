package ui.format;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

import util.FormatUtil;

/**
 * A field for a four-digit number.
 */
public final class FourDigitField extends BaseFormattedField {
	/**
	 * Prepares the formatter.
	 * 
	 * @param digits Unused
	 */
	public FourDigitField(int digits) {
		super();

		MaskFormatter formatter;

		try {
			// The mask "####" takes exactly four digits. The digits argument is ignored.
			formatter = new MaskFormatter(FormatUtil.repeat('#', 4));
			// Unfilled positions show '0', so the text always has four digits.
			formatter.setPlaceholderCharacter('0');
		} catch (ParseException exc) {
			throw new IllegalArgumentException(exc);
		}

		installFormatter(formatter, FormatUtil.repeat('0', 4));
	}
}
