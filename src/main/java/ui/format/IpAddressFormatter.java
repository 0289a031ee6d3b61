/*
 * Checks dotted IPv4 text and, when it is valid, returns the same text as the value; because
 * commits on valid edit is set, each keystroke that leaves a valid address commits it.
 */
package ui.format;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

/**
 * Dotted IPv4 address: four decimal octets of 0 to 255.
 */
public final class IpAddressFormatter extends DefaultFormatter {

	public IpAddressFormatter() {
		super();
		setCommitsOnValidEdit(true);
		setOverwriteMode(false);
	}

	@Override
	public final Object stringToValue(String value) throws ParseException {
		if (value == null) {
			throw new ParseException("Null text", 0);
		}
		// The limit of -1 keeps trailing empty parts, so "1.2.3." gives four parts and then fails
		// the empty-octet check.
		String[] octets = value.split("\\.", -1);
		if (octets.length != 4) {
			throw new ParseException("Four octets expected", 0);
		}
		for (String octet : octets) {
			if (octet.isEmpty() || octet.length() > 3 || !octet.chars().allMatch(Character::isDigit)
					|| Integer.parseInt(octet) > 255) {
				throw new ParseException("Invalid octet: " + octet, 0);
			}
		}
		return value;
	}
}
