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
		return get(key, String.class);
	}

	public Number getNumber(String key) {
		return get(key, Number.class);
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
		return get(key, JsonObject.class);
	}

	public JsonArray getArray(String key) {
		return get(key, JsonArray.class);
	}

	private <T> T get(String key, Class<T> type) {
		Object value = members.get(key);
		return type.isInstance(value) ? type.cast(value) : null;
	}
}
