package app.clipboard;

/**
 * A place where one copied node is kept: its section id and its serialized form.
 */
public interface ClipboardAccess {

	boolean hasConfig();

	/** The section id of the copied node. */
	String getName();

	/** The copied node, serialized. */
	String getValue();

	void setConfig(String name, String value);

	void clear();
}
