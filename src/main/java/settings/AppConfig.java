package settings;

import app.i18n.Localization;
import app.ui.Dialogs;
import app.ui.MainWindow;
import util.FormatUtil;
import com.jalrerio.sys.Win32ShellUtils;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import language.Language;

/**
 * Application configuration.
 *
 * Settings are kept in a properties file on top of default values.
 * The activation key is kept in a separate key file.
 */
public final class AppConfig {
	/** Main window geometry. */
	public static final String geometry = System.getProperty("knxview.geometry");

	/** Set when the knxview.allyes system property is given. */
	public static final boolean allYes = System.getProperty("knxview.allyes") != null;

	/** Set on Linux or when the knxview.devel system property is given. */
	public static final boolean devMode;

	/** Settings are kept in the working directory. */
	private static final boolean portable;

	/** Same as devMode. */
	public static final boolean dev;

	/** Same as devMode. */
	public static final boolean devAlias;

	static {
		// The name is lowercased so "Linux" matches in any case. Portable mode applies on Linux or
		// with knxview.devel, and devMode, dev and devAlias all copy it.
		String os = System.getProperty("os.name").toLowerCase();
		boolean isLinux = os.contains("linux");

		portable = isLinux || System.getProperty("knxview.devel") != null;

		devMode = portable;
		dev = devMode;
		devAlias = devMode;
	}


	private static File configDir, versionDir;
	static {
		// In portable mode the config file and the key file both sit in the working directory.
		// Otherwise the key file is in configDir and the config file is in its 4.x subfolder.
		if(portable) {
			configDir = new File(".");
			versionDir = new File(".");
		} else {
			String basedir = Win32ShellUtils.getCommonAppDataPath();
			configDir = new File(basedir, "Iddero/iddero-config");
			versionDir = new File(configDir, "4.x");
		}
	}

	/**
	 * These initialisers run after the static block above because Java runs static initialisers in
	 * textual order. They need configDir and versionDir to be set already.
	 */
	private static final File configFile = new File(versionDir, "iddero-config.cfg");
	private static final File keyFile = new File(configDir, "iddero-config.key");

	private static final Properties properties;
	private static final Properties keyProperties;

	static {
		// Defaults answer getProperty lookups for missing keys. Properties.store writes only the
		// table's own entries, so these are never saved to the file.
		Properties dflt = new Properties();
		dflt.put("address.levels", "3");
		dflt.put("ui.language", Language.DEFAULT.getCode());
		dflt.put("ui.help.show", "true");

		properties = new Properties(dflt);
		keyProperties = new Properties();

		// Migration runs only when no key file exists yet. When the key file exists, only the key
		// is read from it here.
		if(!keyFile.exists()) {
			// try to migrate settings from a previous installation
			if(!portable) {
				String prevDir = readPreviousInstallDir();

				if(prevDir != null) {
					File prevCfgFile = new File(prevDir);
					if(!prevCfgFile.exists()) {
						// If the recorded path is gone, look in the VirtualStore copy. For
						// example, "C:\App/iddero-config.cfg" with SYSTEMDRIVE "C:" becomes
						// LOCALAPPDATA + "/VirtualStore\App/iddero-config.cfg".
						String systemDrive = System.getenv("SYSTEMDRIVE");
						if(systemDrive != null && prevDir.startsWith(systemDrive)) {
							prevDir = prevDir.substring(systemDrive.length());
						}
						prevCfgFile = new File(System.getenv("LOCALAPPDATA") + "/VirtualStore" + prevDir);
					}
					if(prevCfgFile.exists()) {
						loadProperties(prevCfgFile, properties);
						// The key moves from the old config into the key file. setProperty(null)
						// then removes it and writes the whole migrated set to configFile.
						saveActivationKey(properties.getProperty("app.activationKey"));
						setProperty("app.activationKey", null);
					}
				}
			}
		} else {
			loadProperties(keyFile, keyProperties);
		}
		// Loaded last, so values in the current config file override migrated values with the same
		// key.
		if(configFile.exists()) {
			loadProperties(configFile, properties);
		}
	}

	/**
	 * Returns whether the given property is set.
	 *
	 * @param property the property to query
	 * @return     whether the property is set
	 */
	public static boolean hasProperty(String property) {
		// Defaults count, so a defaulted key such as address.levels reports as set.
		return !FormatUtil.isEmpty(properties.getProperty(property));
	}

	/**
	 * Returns the names of all properties starting with "features.".
	 */
	public static String[] getFeatures() {
		List<String> names = new ArrayList<String>();

		// propertyNames also lists default keys, but no default starts with "features.". The order
		// follows the hash table and is not fixed.
		for(Enumeration<?> prop = properties.propertyNames(); prop.hasMoreElements();) {
			String key = (String)prop.nextElement();
			if(key.startsWith("features.")) {
				names.add(key);
			}
		}

		return names.toArray(new String[0]);
	}

	/**
	 * Gets a config property for the specified key.
	 *
	 * @param key the key name to get the property for
	 * @return the property string value
	 */
	public static String getProperty(String key) {
		return properties.getProperty(key);
	}

	/**
	 * Gets a config property for the specified key.
	 *
	 * @param key the key name to get the property for
	 * @return the property as a boolean
	 */
	public static boolean getBoolean(String key) {
		// A missing key, or any value other than "true" in any case, gives false.
		return Boolean.parseBoolean(properties.getProperty(key));
	}

	/**
	 * Sets a config property for the specified key. Null values remove the key from the config file.
	 *
	 * @param key the key name to set the property for
	 * @param value the property string value
	 */
	public static void setProperty(String key, String value) {
		// Every call rewrites the whole file. Removing a key makes its default visible again.
		if(value != null) {
			properties.put(key, value);
		} else {
			properties.remove(key);
		}
		storeProperties(properties, configFile);
	}

	/**
	 * Sets a config property for the specified key.
	 *
	 * @param key the key name to set the property for
	 * @param value the property boolean value
	 */
	public static void setBoolean(String key, boolean value) {
		setProperty(key, Boolean.toString(value));
	}

	/**
	 * Returns true if the configuration file exists.
	 *
	 * @return whether there is an existing configuration file
	 */
	public static boolean configFileExists() {
		return configFile.exists();
	}

	/**
	 * Returns the activation key.
	 */
	public static String getActivationKey() {
		return keyProperties.getProperty("app.activationKey");
	}

	/**
	 * Saves the activation key to the key file, if not null.
	 */
	public static void saveActivationKey(String key) {
		if(key != null) {
			keyProperties.put("app.activationKey", key);
			storeProperties(keyProperties, keyFile);
		}
	}

	/**
	 * Reads the config file path of a previous installation from the
	 * .previnfo file.
	 *
	 * @return the previous config file path, or null
	 */
	private static String readPreviousInstallDir() {
		File previnfo = new File(configDir, "iddero-config.previnfo");
		if(!previnfo.exists()) {
			// no previous info
			return null;
		}

		// read first line
		String line = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(previnfo));
			line = reader.readLine();
		} catch(IOException ex) {
			// ignore
		} finally {
			if(reader != null) {
				try { reader.close(); } catch(IOException e) { /* ignore */ }
			}
		}

		// extract dir
		String result = null;
		if(line != null) {
			Pattern p = Pattern.compile("\"?(.*)\\\\uninstall.exe\"?", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(line);
			if(m.matches()) {
				result = m.group(1) + "/iddero-config.cfg";
			}
		}
		return result;
	}

	/**
	 * Load a property file.
	 */
	private static void loadProperties(File file, Properties props) {
		InputStream in = null;

		try {
			in = new FileInputStream(file);
			props.load(in);
		} catch(IOException ex) {
			// Errors are shown in a dialog, not thrown, so callers keep whatever was loaded before
			// the failure.
			MainWindow mw = ProjectManager.getInstance().getWindow();
			Dialogs.showError(mw, Localization.translate("config.file.error"));
		} finally {
			if(in != null) {
				try { in.close(); } catch(IOException ex) { /* ignore */ }
			}
		}
	}

	/**
	 * Store a property file.
	 */
	private static void storeProperties(Properties props, File file) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The comment string is written as the file's header line.
			props.store(out, "acme-config");
		} catch(IOException ex) {
			MainWindow mw = ProjectManager.getInstance().getWindow();
			Dialogs.showError(mw, Localization.translate("config.file.error"));
		} finally {
			if(out != null) {
				try { out.close(); } catch(IOException ex) { /* ignore */ }
			}
		}
	}
}
