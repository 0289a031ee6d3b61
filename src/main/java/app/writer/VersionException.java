package app.writer;

import java.io.IOException;

/**
 * A project file of a later or unknown version.
 */
public class VersionException extends IOException {

	private static final long serialVersionUID = 1L;

	private final String version;

	public VersionException(String message, String version) {
		super(message);
		this.version = version;
	}

	/** The version the file gives. */
	public String getVersion() {
		return version;
	}
}
