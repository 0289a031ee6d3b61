package app.ui2;

// Helper class for opening a web browser. Opens the default web
// browser for this platform, given a URL, and navigates to the URL.
//
// This class is collection of static methods; it is not meant to be
// instantiated.

public final class BrowserLauncher {
	/**
	 * 0 is Windows, 1 is Mac OS, 2 is any other named system, and -1 means os.name is unset.
	 */
	private static int osType = 0;
	private static String browserCommand = null;

	// Identify this platform and discover the browser command lines:
	static {
		String osName = System.getProperty("os.name");

		if (osName == null) {
			osType = -1;
		} else if (osName.startsWith("Mac OS")) {
			osType = 1;
		} else if (osName.startsWith("Win")) {
			osType = 0;
		} else {
			osType = 2;
		}

		// Runs once at class load. Only case 2 probes: it starts one "which" process per name
		// until one exits with 0, so list order sets the preference.
		switch (osType) {
		case 2:
			String[] browsers = { "firefox", "opera", "konqueror", "epiphany",
					"mozilla", "netscape" };
			Runtime runtime = Runtime.getRuntime();
			int count = browsers.length;
			for (int i = 0; i < count; i++) {
				try {
					// We unfortunately look for the browser by issuing a command.
					if (runtime.exec("which " + browsers[i]).waitFor() == 0) {
						browserCommand = browsers[i];
						break;
					}
				} catch (Exception ex) {
					// Ignore.
				}
			}
		}
	}

	// This method opens the given URL in the user's default
	// web browser. If you wish to open an HTML file specify
	// a URL of the form file:/c:/temp/readme.html. The return
	// value is a boolean, where a value of true indicates that the
	// URL display was or will be initiated, and a value of false
	// indicates that no attempt was made to display the URL.
	public static boolean open(String url) {
		try {
			switch (osType) {
			case 0:
				// The URL is passed as a single array element, so spaces in it do not split it
				// into separate arguments.
				Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", url });
				return true;
			case 2: // UNIX
				if (browserCommand == null) {
					return false;
				}
				Runtime.getRuntime().exec(new String[] { browserCommand, url });
				return true;
			// Mac OS and unknown platforms always report false.
			default:
				return false;
			}
		} catch (Exception ex) {
			return false;
		}
	}
}
