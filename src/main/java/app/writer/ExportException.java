package app.writer;

/**
 * The project holds a value that cannot be written.
 */
public class ExportException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExportException(String message) {
		super(message);
	}
}
