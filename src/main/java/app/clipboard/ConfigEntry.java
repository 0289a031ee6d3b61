package app.clipboard;

import java.io.Serializable;

/**
 * A copied node on the clipboard.
 */
public final class ConfigEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The section id of the node. */
	public final String name;
	/** The node, serialized. */
	public final String value;

	public ConfigEntry(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
