package ui.format;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.DateFormatter;
import javax.swing.text.MaskFormatter;

import app.i18n.Localization;

/**
 * The universal data entry for datapoint values.
 */
public final class DptField extends ColoredTextField {
	/** Main datatypes */
	private static final Map mainTypes = new HashMap();
	/** Extended types including individual datapoints */
	private static final Map extendedTypes = new HashMap();
	/** Subtypes of DPT 5 by name */
	private static final Map namedValues = new HashMap();
	/** Default time value */
	private static final Date zeroTime;
	/** Default date value */
	private static final Date epochDate;

	static {
		// The values are type codes for setType. 0 marks DPT5, which lookupSubtype resolves
		// further by name through namedValues.
		mainTypes.put("DPT1", new Integer(1));
		mainTypes.put("DPT4", new Integer(4));
		mainTypes.put("DPT5", new Integer(0));
		mainTypes.put("DPT6", new Integer(3));
		mainTypes.put("DPT7", new Integer(3));
		mainTypes.put("DPT8", new Integer(3));
		mainTypes.put("DPT9", new Integer(3));
		mainTypes.put("DPT10", new Integer(7));
		mainTypes.put("DPT11", new Integer(6));
		mainTypes.put("DPT12", new Integer(3));
		mainTypes.put("DPT13", new Integer(3));
		mainTypes.put("DPT14", new Integer(3));
		mainTypes.put("DPT16", new Integer(5));

		// The extended map gives several IDs their own code with a fixed range, instead of the
		// generic decimal code 3.
		extendedTypes.put("DPT1", new Integer(1));
		extendedTypes.put("DPT2", new Integer(18));
		extendedTypes.put("DPT3", new Integer(19));
		extendedTypes.put("DPT4", new Integer(4));
		extendedTypes.put("DPT5", new Integer(0));
		extendedTypes.put("DPT6", new Integer(11));
		extendedTypes.put("DPT7", new Integer(12));
		extendedTypes.put("DPT8", new Integer(13));
		extendedTypes.put("DPT9", new Integer(14));
		extendedTypes.put("DPT10", new Integer(7));
		extendedTypes.put("DPT11", new Integer(6));
		extendedTypes.put("DPT12", new Integer(15));
		extendedTypes.put("DPT13", new Integer(16));
		extendedTypes.put("DPT14", new Integer(17));
		extendedTypes.put("DPT16", new Integer(5));
		// Types with special formatters:
		extendedTypes.put("DPT5010", new Integer(9));
		extendedTypes.put("DPT5001", new Integer(8));
		extendedTypes.put("DPT5003", new Integer(10));

		namedValues.put("100", new Integer(8));
		namedValues.put("255", new Integer(9));
		namedValues.put("360", new Integer(10));
		namedValues.put("free", new Integer(3));
		// A null DPT5 name falls back to code 9; HashMap accepts the null key.
		namedValues.put(null, new Integer(9));

		// The calendar is lenient, so day 0 rolls back into the previous month; the value serves
		// as midnight.
		Calendar calendar = new GregorianCalendar(0, 0, 0, 0, 0, 0);
		zeroTime = calendar.getTime();

		// Month 0 is January, so this is 1 January 2001 at local midnight.
		calendar = new GregorianCalendar(2001, 0, 1);
		epochDate = calendar.getTime();
	}

	/** Integers without separators, no exponent */
	private static DecimalFormat plainFormat = new DecimalFormat("#");
	/** Formatter for decimals */
	private static DecimalFormat decimalFormat;
	/** Formatter for time values */
	private static SimpleDateFormat timeFormat;
	/** Formatter for date values */
	private static SimpleDateFormat dateFormat;

	static {
		// '.' is the decimal separator whatever the locale.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');

		decimalFormat = new DecimalFormat("#.##################", symbols);

		// The patterns come from the localization. Non-lenient parsing rejects out-of-range
		// fields, such as month 13, instead of rolling them over.
		timeFormat = new SimpleDateFormat(Localization.translate("time.format"));
		timeFormat.setLenient(false);

		dateFormat = new SimpleDateFormat(Localization.translate("date.format"));
		dateFormat.setLenient(false);
	}

	/** Current editor type */
	private int type;
	/** Field starts out with an initial value */
	private boolean lenientFlag;
	/** Use individual types */
	private boolean useExtended;
	/** Empty field instead of an initial value */
	private boolean hideZero;

	/**
	 * Field with main types and individual datapoints; the arguments are not used.
	 * 
	 * @param lenientFlag Unused
	 * @param hideZero Unused
	 */
	public DptField(boolean lenientFlag, boolean hideZero) {
		// Both arguments are ignored. The result is always a non-lenient, extended field, so no
		// initial value is set.
		this(false, true, false);
	}

	/**
	 * Field with main types and optionally individual datapoints.
	 * 
	 * @param lenient Initial value is set
	 * @param extended Use individual types
	 * @param hideZero Empty text field instead of initial value
	 */
	public DptField(boolean lenient, boolean extended, boolean hideZero) {
		super();

		lenientFlag = lenient;
		useExtended = extended;
		this.hideZero = hideZero;

		// type starts at 0, so this call is not skipped by the early return in setType and
		// installs the 0..1 formatter.
		setType(1);
	}

	/**
	 * Resolves the subtype from the given datapoint type and name.
	 * 
	 * @param id DPT ID string
	 * @param name DPT name string, only needed for DPT 5
	 * @param extended Look into extended datapoints as well
	 * @return Subtype or null if unsuccessful see {@link #setType(int)}
	 */
	public static Integer lookupSubtype(String id, String name, boolean extended) {
		Map types = extended ? extendedTypes : mainTypes;
		// For DPT5 the 0 is replaced by the name lookup: "100" gives 8, "255" gives 9, "360" gives
		// 10 and "free" gives 3. Any other non-null name gives null.
		Integer subtype = (Integer) types.get(id);

		// DPT 5: refine by name
		if (subtype != null && subtype.intValue() == 0) {
			// Find named subtypes
			subtype = (Integer) namedValues.get(name);
		}

		return subtype;
	}

	/**
	 * Resolves the subtype from the given datapoint type and name.
	 * 
	 * @param id DPT ID string
	 * @param name DPT name string
	 */
	public final void setDatapoint(String id, String name) {
		// See whether we know this subtype
		Integer subtype = lookupSubtype(id, name, useExtended);
		// An unknown ID or name leaves the current formatter and value in place.
		if (subtype != null) {
			// Update formatter
			setType(subtype.intValue());
		}
	}

	/**
	 * Sets the formatter and every thing else for one of several useful formats.
	 * 
	 * @param type Generic data type
	 */
	public final void setType(int type) {
		// Selecting the same type again keeps the current formatter and value.
		if (this.type == type) {
			return;
		} else {
			// Remember that one
			this.type = type;
		}

		switch (type) {
		case 14:
			setDoubleRange(-671088.64, 670760.96);
			break;

		case 13:
			setLongRange(-32768, 32767, null);
			break;

		case 11:
			setLongRange(-128, 127, null);
			break;

		case 17:
			// -Float.MAX_VALUE is the most negative float; Float.MIN_VALUE would be the smallest
			// positive one.
			setDoubleRange(-Float.MAX_VALUE, Float.MAX_VALUE);
			break;

		case 1:
			setLongRange(0, 1, null);
			break;

		case 3: {
			// Decimal value without range
			SuffixNumberFormatter numberFormatter = new SuffixNumberFormatter(decimalFormat);
			numberFormatter.setNullIfEmpty(hideZero);
			numberFormatter.setCommitsOnValidEdit(true);
			numberFormatter.setValueClass(Double.class);
			// There are no bounds, so no tooltip is set; installFormatter has just cleared it.
			installFormatter(numberFormatter, Double.valueOf(0.0));
			break;
		}

		case 9:
			setLongRange(0, 255, null);
			break;

		case 12:
			setLongRange(0, 65535, null);
			break;

		case 8:
			setLongRange(0, 100, "%");
			break;

		case 10:
			setLongRange(0, 360, "°");
			break;

		case 15:
			// The upper bound exceeds int and needs the L suffix; the values are held as Long.
			setLongRange(0, 4294967295L, null);
			break;

		case 16:
			setLongRange(-2147483648, 2147483647, null);
			break;

		case 5:
			// Strings of up to 14 ISO-8859-1 characters
			installFormatter(new CharsetTextFormatter(14, "iso-8859-1"), "");
			return;

		case 4:
			// Single ISO-8859-1 character
			try {
				// Decoding bytes 0..255 as ISO-8859-1 gives every char from 0 to 255. The mask "*"
				// takes exactly one of them, and ' ' is the empty placeholder.
				byte[] chars = new byte[256];
				for (int pos = 0; pos < 256; pos++) {
					chars[pos] = (byte) pos;
				}
				String charset = new String(chars, "iso-8859-1");

				MaskFormatter formatter = new MaskFormatter("*");
				formatter.setPlaceholderCharacter(' ');
				formatter.setValidCharacters(charset);
				installFormatter(formatter, " ");
			} catch (UnsupportedEncodingException e) {
			} catch (ParseException ignore) {
			}
			return;

		case 18:
			// Two binary digits with suffix "b"; for example, 3 is shown as "11b".
			setBitField(2);
			return;

		case 19:
			setBitField(4);
			return;

		case 6:
			DateFormatter formatter = new DateFormatter(dateFormat);
			// Month 0 is January and 11 is December, so the range runs from 1 Jan 1990 to 31 Dec
			// 2089, each at local midnight.
			formatter.setMinimum(new GregorianCalendar(1990, 0, 1).getTime());
			formatter.setMaximum(new GregorianCalendar(2089, 11, 31).getTime());
			formatter.setOverwriteMode(false);
			// Partial dates can be typed; the field is shown as invalid until the text parses.
			formatter.setAllowsInvalid(true);
			installFormatter(formatter, epochDate);

			break;

		case 7:
			// This reuses the variable declared in case 6, which is visible in the whole switch
			// block.
			formatter = new DateFormatter(timeFormat);
			formatter.setOverwriteMode(false);
			formatter.setAllowsInvalid(true);
			installFormatter(formatter, zeroTime);
			break;

		default:
			throw new IllegalArgumentException("No editor registered for type " + type);
		}
	}

	/**
	 * Sets a binary formatter.
	 * 
	 * @param digits Number of binary digits
	 */
	private void setBitField(int digits) {
		// No prefix and suffix "b"; the second argument is not read.
		AbstractFormatter formatter = new BinaryMaskFormatter(digits, null, "b");
		installFormatter(formatter, new Integer(0));
	}

	/**
	 * Sets an integer formatter with a restricted range.
	 * 
	 * @param min Lower bound
	 * @param max Upper bound
	 * @param unit Unit name or null
	 */
	private void setLongRange(long min, long max, String unit) {
		SuffixNumberFormatter formatter;
		formatter = new SuffixNumberFormatter(plainFormat);
		formatter.setNullIfEmpty(hideZero);
		formatter.setCommitsOnValidEdit(true);
		formatter.setValueClass(Long.class);
		formatter.setMinimum(min);
		formatter.setMaximum(max);
		formatter.setSuffix(unit);

		installFormatter(formatter, new Long(0));
		// This must follow installFormatter, which clears the tooltip.
		setToolTipText(min + " ... " + max);
	}

	private void setDoubleRange(double min, double max) {
		SuffixNumberFormatter formatter;
		formatter = new SuffixNumberFormatter(decimalFormat);
		formatter.setNullIfEmpty(hideZero);
		formatter.setCommitsOnValidEdit(true);
		formatter.setValueClass(Double.class);
		formatter.setMinimum(new Double(min));
		formatter.setMaximum(new Double(max));

		installFormatter(formatter, new Double(0));
		setToolTipText(min + " ... " + max);
	}

	@Override
	protected final void installFormatter(AbstractFormatter newFormat, Object initialValue) {
		// The initial value is shown only when lenient and not hideZero; in every other case the
		// field starts with null.
		super.installFormatter(newFormat, lenientFlag && !hideZero ? initialValue : null);
		// Reset range info; range setters set it again afterwards
		setToolTipText(null);

		// With hideZero, the value is forced to null, which a formatter with nullIfEmpty shows as
		// an empty field.
		if (lenientFlag && hideZero) {
			setValue(null);
		}
	}
}
