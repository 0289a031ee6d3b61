/*
 * Picks a platform implementation when the class loads, publishes its serial ports and its deploy
 * and config directories as system properties, and can run external commands. The static
 * initialisers run in source order: the target flag and OS name first, then the platform, then the
 * GNU Classpath flag, and last the property defaults. The defaults need the platform and the
 * target flag already set. runCommand starts a process and hands it to collectOutput, which drains
 * its standard output, waits for the exit and closes its streams.
 */
package app.exec;

import logging.Logger;
import text.StringTrimmer;
import util.FormatUtil;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.Vector;

public abstract class PlatformConfig {

	/**
	 * Any value of jalrerio.notarget, even an empty one, turns target mode off: commands are not
	 * run, and deploy and config default to the working directory.
	 */
	private static boolean targetEnabled = System.getProperty("jalrerio.notarget") == null;

	private static final String osName;

	static {
		osName = System.getProperty("os.name").toLowerCase();
	}

	private static final Platform2 platform;
	private static String platformName;

	static {
		platform = createPlatform();
		platformName = platform.getName();
	}

	// Platform id comes from jalrerio.platform, else from PLATFORM_NAME in /etc/os-release
	private static Platform2 createPlatform() {
		String name;
		// An explicit jalrerio.platform skips the /etc/os-release lookup entirely.
		if ((name = System.getProperty("jalrerio.platform")) == null) {
			Properties p = new Properties();
			FormatUtil.loadProperties(p, new File("/etc/os-release"));
			String osPlatform = p.getProperty("PLATFORM_NAME");
			osPlatform = StringTrimmer.trim(osPlatform, "\"'");
			if ("HC3".equals(osPlatform)) {
				name = "hc3";
			} else if ("RC1".equals(osPlatform)) {
				name = "rc1";
			} else if ("SER1".equals(osPlatform)) {
				name = "mini2440";
			} else {
				// Any other or absent PLATFORM_NAME falls back to hc2.
				name = "hc2";
			}
		}
		String className;
		if ("hc3".equals(name)) {
			className = "com.jalrerio.hc.sys.hc3.HC3Platform";
		} else if ("hc2".equals(name)) {
			className = "com.jalrerio.hc.sys.hc2.HC2Platform";
		} else if ("rc1".equals(name)) {
			className = "com.jalrerio.hc.sys.rc1.RC1Platform";
		} else if ("mini2440".equals(name)) {
			className = "com.jalrerio.hc.sys.mini2440.Mini2440Platform";
		} else if ("null".equals(name)) {
			className = "com.jalrerio.hc.sys.debug.NullPlatform";
		} else {
			// A name that matches no alias is taken as a fully qualified class name, so
			// jalrerio.platform can name a custom platform class directly.
			className = name;
		}
		try {
			Class clazz = Class.forName(className);
			// The class needs an accessible no-arg constructor; any failure is logged and null is
			// returned.
			return (Platform2) clazz.newInstance();
		} catch (Exception e) {
			Logger.error("Cannot create Platform implementation: " + e);
		}
		return null;
	}

	private static boolean gnuClasspath;

	static {
		gnuClasspath = System.getProperty("gnu.classpath.home.url") != null;
	}

	static {
		// Values already given on the command line win, and only missing properties get the
		// platform defaults.
		System.setProperty("jalrerio.serial0", System.getProperty("jalrerio.serial0", platform.getSerial0()));
		System.setProperty("jalrerio.serial1", System.getProperty("jalrerio.serial1", platform.getSerial1()));
		System.setProperty("jalrerio.deploy", System.getProperty("jalrerio.deploy", targetEnabled ? platform.getDeployDir() : "."));
		System.setProperty("jalrerio.config", System.getProperty("jalrerio.config", targetEnabled ? platform.getConfigDir() : "."));
	}

	public static boolean runCommand(String cmd, Vector reply) {
		// Run command that doesn't require return value/output
		if (!targetEnabled) {
			return false;
		}
		try {
			Process process = Runtime.getRuntime().exec(cmd);
			return collectOutput(process, null);
		} catch (Exception e) {
			Logger.error("Error running '" + cmd + "': " + e);
		}
		return false;
	}

	/**
	 * Reads standard output to end of stream before waitFor, so the child cannot block on a full
	 * pipe, and keeps the lines only when out is non-null. Returns true only on exit code 0; on
	 * interruption it restores the thread's interrupt flag and returns false.
	 */
	private static boolean collectOutput(Process process, Vector out) throws IOException {
		BufferedReader input = null;
		try {
			input = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String s;
			while ((s = input.readLine()) != null) {
				if (out != null) {
					out.addElement(s);
				}
			}
			input.close();
			// Nulling the reader after a normal close keeps the finally block from closing it a
			// second time.
			input = null;
			return process.waitFor() == 0;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			// Release the reader and, on GNU Classpath, the remaining process streams
			if (input != null) {
				try {
					input.close();
				} catch (IOException ignored) {
				}
			}
			// Standard input and standard error are closed here only when running on GNU
			// Classpath.
			if (gnuClasspath) {
				try {
					process.getOutputStream().close();
				} catch (IOException ignored) {
				}
				try {
					process.getErrorStream().close();
				} catch (IOException ignored) {
				}
			}
		}
		return false;
	}

}
