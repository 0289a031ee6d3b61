package app.configtree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.jalrerio.knxview.config.model.params.AbstractParameter;

/**
 * The project-wide named values that expressions read as $name, with the
 * parameters that depend on each.
 */
public final class ValueStore {

	private final Map<String, Object> values = new HashMap<String, Object>();
	/**
	 * Each entry is a pair: the parameter, then the property name it is told with.
	 */
	private final Map<String, List<Object[]>> listeners = new HashMap<String, List<Object[]>>();
	private final ConfigNode owner;

	/**
	 * @param owner The node whose values these are, named as the sender of changes; null for the project
	 */
	public ValueStore(ConfigNode owner) {
		this.owner = owner;
	}

	public final void clear() {
		values.clear();
		listeners.clear();
	}

	public final void put(String key, Object value) {
		values.put(key, value);
		// Dependents are told on every put, even when the value is unchanged.
		fireChanged(key);
	}

	public final Object get(String key) {
		return values.get(key);
	}

	/** Registers the parameter to be told, with that property, when the value changes. */
	public final void update(String key, AbstractParameter p, String property) {
		List<Object[]> list = listeners.get(key);
		if (list == null) {
			listeners.put(key, list = new ArrayList<Object[]>());
		}
		for (Object[] entry : list) {
			// The parameter is compared by identity and the property by equals. Registering the
			// same pair twice adds nothing.
			if (entry[0] == p && entry[1].equals(property)) {
				return;
			}
		}
		list.add(new Object[] { p, property });
	}

	/**
	 * Tells the dependents of the value.
	 *
	 * @return Whether a dependent other than a value was told, so that a form may change
	 */
	public final boolean fireChanged(String key) {
		boolean layoutChanged = false;
		List<Object[]> list = listeners.get(key);
		if (list != null) {
			// The loop runs over a copy, so a dependent may register more while being told.
			for (Object[] entry : new ArrayList<Object[]>(list)) {
				((AbstractParameter) entry[0]).propertyChanged(owner, key, (String) entry[1]);
				// A change of "value" alone does not alter a form's layout, so it is not counted.
				layoutChanged |= !"value".equals(entry[1]);
			}
		}
		return layoutChanged;
	}
}
