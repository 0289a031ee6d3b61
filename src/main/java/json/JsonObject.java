package json;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object as read by JsonParser. An absent key gives null, or the
 * default the call passes.
 */
public final class JsonObject {

	private final Map<String, Object> members = new LinkedHashMap<String, Object>();

	void put(String key, Object value) {
		members.put(key, value);
	}

	public boolean has(String key) {
		return members.containsKey(key);
	}

	public boolean hasValue(String key) {
		return members.get(key) != null;
	}

	public boolean hasBoolean(String key) {
		return members.get(key) instanceof Boolean;
	}

	public boolean isArray(String key) {
		return members.get(key) instanceof JsonArray;
	}

	public String getString(String key) {
		Object value = members.get(key);
		return value instanceof String ? (String) value : null;
	}

	public Number getNumber(String key) {
		Object value = members.get(key);
		return value instanceof Number ? (Number) value : null;
	}

	/** The number under the key; the key must be there. */
	public int getInt(String key) {
		Number value = getNumber(key);
		if (value == null) {
			throw new IllegalArgumentException("No number for " + key);
		}
		return value.intValue();
	}

	public int getInt(String key, int def) {
		Number value = getNumber(key);
		return value == null ? def : value.intValue();
	}

	/** False when the key is absent. */
	public boolean getBoolean(String key) {
		return Boolean.TRUE.equals(members.get(key));
	}

	public JsonObject getObject(String key) {
		Object value = members.get(key);
		return value instanceof JsonObject ? (JsonObject) value : null;
	}

	public JsonArray getArray(String key) {
		Object value = members.get(key);
		return value instanceof JsonArray ? (JsonArray) value : null;
	}
}
