package app.install;

import app.i18n.Localization;

/**
 * Texts for the results of the device operations.
 */
public final class InstallMessages {

	private InstallMessages() {
	}

	/**
	 * @param operation "getFwInfo" or "upload"
	 * @param code The HTTP status, 1000 for a local file that is missing, 1001 for a device that cannot be reached
	 * @return The text for the operation and code, or the general one for the code
	 */
	public static String format(String operation, int code) {
		// Looks up the most specific text first: the operation with the code, then the code alone,
		// then a general text with the number filled in.
		String text = Localization.findString("install." + operation + "." + code);
		if (text == null) {
			text = Localization.findString("install.code." + code);
		}
		return text != null ? text : Localization.format("install.code", Integer.valueOf(code));
	}
}
