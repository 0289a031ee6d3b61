package ui.format;

import java.text.DecimalFormat;

/**
 * Generic integer field with range limit.
 */
public final class IntegerField extends ColoredTextField {
	/** The formatter. */
	private SuffixNumberFormatter formatter;

	public IntegerField() {
		super();

		// "#" gives no grouping and no fraction digits.
		DecimalFormat format = new DecimalFormat("#");
		formatter = new SuffixNumberFormatter(format);
		formatter.setCommitsOnValidEdit(true);
		formatter.setValueClass(Long.class);
		installFormatter(formatter);
	}

	/**
	 * Sets the accepted range
	 */
	public final void setRange(int min, int max) {
		// The bounds are cast to long so they box to Long like the values; mixing Integer bounds
		// with Long values would fail in compareTo.
		formatter.setMinimum((long) min);
		formatter.setMaximum((long) max);
	}

	/**
	 * Shows an empty field for null values and accepts empty input as null iff true
	 */
	public final void setNullIfEmpty(boolean lenient) {
		formatter.setNullIfEmpty(lenient);
	}
}
