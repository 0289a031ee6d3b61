/*
 * Writes tagged lines to standard error; every entry point taking only a throwable ends in
 * exception, which writes the throwable's text as an ERROR line followed by its stack trace.
 */
package logging;

import java.io.PrintStream;

/**
 * The program's log: one line per message on the standard error stream.
 */
public final class Logger {

	private static final PrintStream out = System.err;

	private Logger() {
	}

	public static void log(String message) {
		out.println("[LOG] " + message);
	}

	public static void log(Throwable t) {
		exception(t);
	}

	public static void info(String message) {
		out.println("[INFO] " + message);
	}

	public static void warn(String message) {
		out.println("[WARN] " + message);
	}

	public static void error(String message) {
		out.println("[ERROR] " + message);
	}

	public static void error(Throwable t) {
		exception(t);
	}

	public static void error(String message, Throwable t) {
		error(message);
		// Unlike exception, the given message stands in for the throwable's own text on the ERROR
		// line.
		t.printStackTrace(out);
	}

	public static void exception(Throwable t) {
		error(String.valueOf(t));
		t.printStackTrace(out);
	}

	public static void logError(String message) {
		error(message);
	}

	public static void logError(Throwable t) {
		exception(t);
	}

	public static void logException(Throwable t) {
		exception(t);
	}
}
