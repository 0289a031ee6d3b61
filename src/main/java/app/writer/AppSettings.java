package app.writer;

/**
 * Switches of the project reader and writer, from the knxview.wrapInput and
 * knxview.indent system properties.
 */
final class AppSettings {

	/** Read projects through StreamFilters. */
	static boolean wrapInput = System.getProperty("knxview.wrapInput") != null;

	/** Write projects indented with tabs. */
	static boolean indent = System.getProperty("knxview.indent") != null;

	private AppSettings() {
	}
}
