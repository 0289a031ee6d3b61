package app.writer;

import java.text.Format;
import java.text.SimpleDateFormat;

/**
 * The formats of time (DPT 10) and date (DPT 11) values in project files.
 */
final class Formatters {

	static final Format timeFormat = new SimpleDateFormat("HH:mm:ss");
	static final Format dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private Formatters() {
	}
}
