package util;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.Action;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Static text, XML and Swing helpers.
 */
public final class FormatUtil {

	private FormatUtil() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static String repeat(char c, int count) {
		return String.valueOf(c).repeat(count);
	}

	public static Document parseXml(InputStream stream) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
	}

	/** Text of the first child element with that name, or null. */
	public static String getChildText(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) {
				return n.getTextContent().trim();
			}
		}
		return null;
	}

	/** Loads the file into the properties; a missing or unreadable file leaves them as they are. */
	public static void loadProperties(Properties p, File file) {
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
		} catch (IOException ignored) {
		}
	}

	/** Sets the action's name; a '&amp;' marks the next character as its mnemonic. */
	public static void setName(Action action, String text) {
		int pos = text.indexOf('&');
		if (pos >= 0 && pos + 1 < text.length()) {
			action.putValue(Action.MNEMONIC_KEY, (int) Character.toUpperCase(text.charAt(pos + 1)));
			text = text.substring(0, pos) + text.substring(pos + 1);
		}
		action.putValue(Action.NAME, text);
	}

	/** A flavor for objects of that class handed on within this program. */
	public static DataFlavor createFlavor(Class dataClass) {
		try {
			return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + dataClass.getName(), null,
					dataClass.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
