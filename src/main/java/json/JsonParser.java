/*
 * Parses JSON by recursive descent with one character of lookahead held in next: each read method
 * starts on its value's first character and leaves next on the character after it. parse reads one
 * value and accepts it only when it is an object followed by nothing but space. Every syntax
 * failure becomes an IOException naming the character where parsing stopped.
 */
package json;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a JSON document whose root is an object. Text is UTF-8; integers are
 * read as Integer or Long, other numbers as Double.
 */
public final class JsonParser {

	private final Reader in;
	private int next;

	private JsonParser(Reader in) throws IOException {
		this.in = in;
		// Primes the lookahead so that readValue can dispatch on the first character at once.
		next = in.read();
	}

	/**
	 * @param close Whether the stream is closed afterwards
	 * @throws IOException When the stream cannot be read or is not a JSON object
	 */
	public static JsonObject parse(InputStream stream, boolean close) throws IOException {
		try {
			JsonParser parser = new JsonParser(new InputStreamReader(stream, StandardCharsets.UTF_8));
			Object root = parser.readValue();
			parser.skipSpace();
			// Checking for end of input rejects trailing text: "{} x" reads the object but leaves
			// next on 'x'.
			if (!(root instanceof JsonObject) || parser.next != -1) {
				throw new IOException("Not a JSON object");
			}
			return (JsonObject) root;
		} finally {
			// Closing in finally means the stream is closed on a parse error too, when close is
			// set.
			if (close) {
				stream.close();
			}
		}
	}

	private Object readValue() throws IOException {
		skipSpace();
		switch (next) {
		case '{':
			return readContainer('}');
		case '[':
			return readContainer(']');
		case '"':
			return readString();
		case 't':
			return readWord("true", Boolean.TRUE);
		case 'f':
			return readWord("false", Boolean.FALSE);
		case 'n':
			return readWord("null", null);
		default:
			return readNumber();
		}
	}

	/** Reads an object (close is '}') or an array (close is ']'). */
	private Object readContainer(char close) throws IOException {
		JsonObject object = close == '}' ? new JsonObject() : null;
		JsonArray array = object == null ? new JsonArray() : null;
		// Consumes the opening bracket; an empty container such as "[]" returns right after it.
		read();
		skipSpace();
		if (accept(close)) {
			return object != null ? object : array;
		}
		do {
			skipSpace();
			if (object == null) {
				array.add(readValue());
			} else if (next == '"') {
				String key = readString();
				skipSpace();
				expect(':');
				object.put(key, readValue());
			} else {
				throw error();
			}
			skipSpace();
		} while (accept(','));
		expect(close);
		return object != null ? object : array;
	}

	private String readString() throws IOException {
		StringBuilder s = new StringBuilder();
		read();
		while (next != '"') {
			// Raw control characters below 0x20 are not allowed inside a JSON string, and end of
			// input means the string never closed.
			if (next == -1 || next < 0x20) {
				throw error();
			}
			if (next == '\\') {
				int c = read();
				switch (c) {
				case 'b': s.append('\b'); break;
				case 'f': s.append('\f'); break;
				case 'n': s.append('\n'); break;
				case 'r': s.append('\r'); break;
				case 't': s.append('\t'); break;
				case 'u':
					char[] hex = new char[4];
					for (int i = 0; i < 4; i++) {
						hex[i] = (char) read();
					}
					try {
						s.append((char) Integer.parseInt(new String(hex), 16));
					} catch (NumberFormatException e) {
						throw error();
					}
					break;
				case '"': case '\\': case '/': s.append((char) c); break;
				default: throw error();
				}
			} else {
				s.append((char) next);
			}
			read();
		}
		read();
		return s.toString();
	}

	private Object readWord(String word, Object value) throws IOException {
		for (int i = 0; i < word.length(); i++) {
			if (next != word.charAt(i)) {
				throw error();
			}
			read();
		}
		return value;
	}

	private Number readNumber() throws IOException {
		StringBuilder s = new StringBuilder();
		// Any run of sign, digit, dot or exponent characters is collected and left to the parse
		// below to validate, so "1-2" fails there; an empty run, from a character no value starts
		// with, fails too.
		while (next != -1 && "+-0123456789.eE".indexOf(next) >= 0) {
			s.append((char) next);
			read();
		}
		String text = s.toString();
		try {
			// Plain integers go through long and narrow to Integer when they fit: "42" gives
			// Integer 42, "3000000000" a Long; fractions and exponents become Double.
			if (text.matches("-?\\d+")) {
				long value = Long.parseLong(text);
				return value == (int) value ? (Number) Integer.valueOf((int) value) : (Number) Long.valueOf(value);
			}
			return Double.valueOf(text);
		} catch (NumberFormatException e) {
			throw error();
		}
	}

	private void skipSpace() throws IOException {
		while (next == ' ' || next == '\t' || next == '\n' || next == '\r' || next == '\uFEFF') {
			read();
		}
	}

	private boolean accept(char c) throws IOException {
		if (next != c) {
			return false;
		}
		read();
		return true;
	}

	private void expect(char c) throws IOException {
		if (!accept(c)) {
			throw error();
		}
	}

	private int read() throws IOException {
		next = in.read();
		return next;
	}

	private IOException error() {
		return new IOException(next == -1 ? "Unexpected end of JSON" : "Unexpected character in JSON: " + (char) next);
	}
}
