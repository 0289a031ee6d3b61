/*
 * Adds a fixed unit text to the display of a NumberFormatter and removes it before parsing; it can
 * also map a null value to empty text and back. The setters change how later conversions behave.
 */
package ui.format;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.text.NumberFormatter;

import logging.Logger;

/**
 * Number formatter with optional suffix.
 */
public final class SuffixNumberFormatter extends NumberFormatter {
	/** Treat null as empty string and empty string as null */
	private boolean nullIfEmpty;
	/** Field postfix */
	private String suffix;

	public SuffixNumberFormatter(NumberFormat format) {
		super(format);

		setCommitsOnValidEdit(true);
	}

	public final void setNullIfEmpty(boolean lenient) {
		nullIfEmpty = lenient;
	}

	public final void setSuffix(String text) {
		suffix = text;
	}

	@Override
	public final String valueToString(Object value) throws ParseException {
		try {
			// With nullIfEmpty set, a null value shows as empty text and is never passed to
			// NumberFormatter.
			if (nullIfEmpty && value == null) {
				return "";
			}

			String text = super.valueToString(value);

			if (suffix != null) {
				text += suffix;
			}

			return text;
		} catch (IllegalArgumentException exc) {
			Logger.error("Error formatting value: class=" + value.getClass() + ", value=" + value, exc);
			throw exc;
		}
	}

	@Override
	public final Object stringToValue(String text) throws ParseException {
		// Cut off postfix
		if (suffix != null && text.endsWith(suffix)) {
			// Example: with suffix "%", the text "50%" is parsed as "50".
			text = text.substring(0, text.lastIndexOf(suffix));
		}

		// This check runs after the suffix is removed, so the text "%" on its own also gives null.
		if (nullIfEmpty && text.isEmpty()) {
			return null;
		}
		return super.stringToValue(text);
	}
}
