/*
 * Holds parsed array elements in order; JsonParser fills it through the package-private add.
 */
package json;

import java.util.ArrayList;
import java.util.List;

/**
 * A JSON array as read by JsonParser.
 */
public final class JsonArray {

	private final List<Object> elements = new ArrayList<Object>();

	void add(Object value) {
		elements.add(value);
	}

	public int size() {
		return elements.size();
	}

	public JsonObject getObject(int index) {
		Object value = elements.get(index);
		return value instanceof JsonObject ? (JsonObject) value : null;
	}

	public String getString(int index, String def) {
		// An index at or past the end gives the default instead of an exception, unlike getObject.
		Object value = index < elements.size() ? elements.get(index) : null;
		return value instanceof String ? (String) value : def;
	}
}
