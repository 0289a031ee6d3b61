/*
 * Holds a read-only view of the given map, so entries cannot be changed through it, and a capacity
 * fixed at 10.
 */
package app.ui;

import java.util.Collections;
import java.util.Map;

public final class ConfigHolder
{
	public ConfigHolder(Map configured, int level)
	{
		this.capacity = 10;
		this.entries = Collections.unmodifiableMap(configured);
	}

	public final int getCapacity()
	{
		return this.capacity;
	}

	public final Map getEntries()
	{
		return this.entries;
	}

	private int capacity;
	private Map entries;
}
