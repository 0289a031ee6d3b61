package ui.format;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Generic floating point field.
 */
public final class DoubleField extends ColoredTextField {
	/** The formatter. */
	private SuffixNumberFormatter formatter;

	/**
	 * Initializes the field.
	 */
	public DoubleField() {
		super();

		// '.' is the decimal separator whatever the locale. The pattern has no grouping and up to
		// 18 fraction digits, so the field shows "1234.5", not "1,234.5".
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');

		formatter = new SuffixNumberFormatter(new DecimalFormat("#.##################", symbols));
		formatter.setCommitsOnValidEdit(true);
		formatter.setValueClass(Double.class);
		installFormatter(formatter);
	}

	/**
	 * Sets the accepted range
	 */
	public final void setRange(double min, double max) {
		// The bounds are boxed to Double, the same class as the values, so NumberFormatter can
		// compare them.
		formatter.setMinimum(min);
		formatter.setMaximum(max);
	}

	/**
	 * Shows an empty field for null values and accepts empty input as null iff true
	 * @param lenient Allow empty values
	 */
	public final void setNullIfEmpty(boolean lenient) {
		formatter.setNullIfEmpty(lenient);
	}
}
