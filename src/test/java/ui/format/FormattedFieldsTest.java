/*
 * Checks that the formatters of the address, DPT and e-mail fields turn valid text into values and
 * throw ParseException on invalid text. This covers IP octets, datapoint type ranges, Latin-1
 * characters, length limits and required syntax.
 */
package ui.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;

import javax.swing.JFormattedTextField.AbstractFormatter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.i18n.Localization;

class FormattedFieldsTest {

	@BeforeAll
	static void language() {
		// The bundle and language are set once, before any field is built.
		Localization.setBundleName("language.language");
		Localization.setLanguage("es");
	}

	private static void refuses(AbstractFormatter f, String text) {
		// The text is passed as the assertion message, so a failure names the input that was
		// accepted.
		assertThrows(ParseException.class, () -> f.stringToValue(text), text);
	}

	@Test
	void ipAddressesNeedFourOctetsUpTo255() throws ParseException {
		AbstractFormatter f = new AddressField().getFormatter();
		assertEquals("192.168.1.255", f.stringToValue("192.168.1.255"));
		// "256" is above 255, "192.168.1" has only three octets, and "x" is not a number.
		refuses(f, "192.168.1.256");
		refuses(f, "192.168.1");
		refuses(f, "1.2.3.x");
	}

	@Test
	void dptValuesFollowTheirTypeRange() throws ParseException {
		DptField field = new DptField(true, true, false);
		// With "100" given as the second argument, "100%" parses to 100L and "101%" is refused.
		field.setDatapoint("DPT5", "100");
		assertEquals(100L, field.getFormatter().stringToValue("100%"));
		refuses(field.getFormatter(), "101%");
		field.setDatapoint("DPT6", null);
		assertEquals(-128L, field.getFormatter().stringToValue("-128"));
		// DPT6 runs from -128 to 127, so 128 is one past the top.
		refuses(field.getFormatter(), "128");
		field.setDatapoint("DPT2", null);
		// DPT2 reads "10b" as binary, and 10 in base 2 gives the Integer 2.
		assertEquals(2, field.getFormatter().stringToValue("10b"));
	}

	@Test
	void dptCharactersCoverTheWholeLatin1Range() throws ParseException {
		DptField field = new DptField(true, true, false);
		field.setDatapoint("DPT4", null);
		assertEquals("\u00ff", field.getFormatter().stringToValue("\u00ff"));
		field.setDatapoint("DPT16", null);
		assertEquals("caf\u00e9", field.getFormatter().stringToValue("caf\u00e9"));
		// The euro sign lies outside Latin-1, and "fifteen chars!!" has 15 characters, one more
		// than DPT16 allows here.
		refuses(field.getFormatter(), "\u20ac");
		refuses(field.getFormatter(), "fifteen chars!!");
	}

	@Test
	void textFieldsCheckCharsetSyntaxAndLength() throws ParseException {
		refuses(new EmailField(-1).getFormatter(), "no-at-sign.com");
		assertEquals("a@b.es", new EmailField(-1).getFormatter().stringToValue("a@b.es"));
		refuses(new EmailField(5).getFormatter(), "a@b.es");
		AbstractFormatter phone = new AddressField(false, true, 12).getFormatter();
		// The phone field requires a leading "+" and returns the digits without it, so it refuses
		// "34911" and the empty string.
		assertEquals("34911", phone.stringToValue("+34911"));
		refuses(phone, "34911");
		refuses(phone, "");
		AbstractFormatter printable = new AddressField(1, 8, "printable").getFormatter();
		refuses(printable, "a b");
		refuses(new AddressField(4).getFormatter(), "12a");
	}
}
