package json;

/**
 * Builds a JSON document in memory, call by call; toString() gives the text.
 * A null name opens the root or an array element, a name opens a member of
 * the current object.
 */
public class JsonWriter {

	private final StringBuilder text = new StringBuilder();
	/** Per open object or array: whether it holds an element yet. */
	private final StringBuilder filled = new StringBuilder();
	private boolean pretty;

	public void setPretty(boolean pretty) {
		this.pretty = pretty;
	}

	/** One level of indentation in pretty output. */
	protected String indentUnit() {
		return "  ";
	}

	public JsonWriter beginObject(String name) {
		return open(name, '{');
	}

	public JsonWriter beginArray(String name) {
		return open(name, '[');
	}

	public JsonWriter endObject() {
		return close('}');
	}

	public JsonWriter endArray() {
		return close(']');
	}

	public JsonWriter put(String name, String value) {
		member(name);
		if (value == null) {
			text.append("null");
		} else {
			quote(value);
		}
		return this;
	}

	public JsonWriter put(String name, int value) {
		return put(name, (Object) value);
	}

	public JsonWriter put(String name, double value) {
		return put(name, (Object) value);
	}

	public JsonWriter put(String name, boolean value) {
		return put(name, (Object) value);
	}

	/** Numbers and booleans as such, anything else as its text. */
	public JsonWriter put(String name, Object value) {
		if (value instanceof Number || value instanceof Boolean) {
			member(name);
			text.append(value);
			return this;
		}
		return put(name, value == null ? null : value.toString());
	}

	/** Writes the strings as elements of the current array. */
	public JsonWriter values(String[] values) {
		for (String value : values) {
			put(null, value);
		}
		return this;
	}

	@Override
	public String toString() {
		return text.toString();
	}

	private JsonWriter open(String name, char bracket) {
		member(name);
		text.append(bracket);
		filled.append('0');
		return this;
	}

	private JsonWriter close(char bracket) {
		boolean hadElements = filled.charAt(filled.length() - 1) == '1';
		filled.setLength(filled.length() - 1);
		if (hadElements) {
			newLine();
		}
		text.append(bracket);
		return this;
	}

	/** Separates and indents a new element, then writes its name if any. */
	private void member(String name) {
		int depth = filled.length();
		if (depth > 0) {
			if (filled.charAt(depth - 1) == '1') {
				text.append(',');
			}
			filled.setCharAt(depth - 1, '1');
			newLine();
		}
		if (name != null) {
			quote(name);
			text.append(pretty ? ": " : ":");
		}
	}

	private void newLine() {
		if (pretty) {
			text.append('\n');
			for (int i = 0; i < filled.length(); i++) {
				text.append(indentUnit());
			}
		}
	}

	private void quote(String s) {
		text.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				text.append('\\').append(c);
			} else if (c < 0x20) {
				text.append(String.format("\\u%04x", (int) c));
			} else {
				text.append(c);
			}
		}
		text.append('"');
	}
}
