/*
 * Holds one process-wide resource bundle and locale, chosen by setLanguage, and looks up
 * translated strings and MessageFormat patterns from it. A bundle is first sought in the override
 * directory under the last dotted segment of the bundle name, then on the class path under the
 * full name. A new language also becomes the JVM default locale, and the cache of compiled formats
 * is cleared so patterns are rebuilt. Until setLanguage succeeds, findString logs an error and
 * returns null.
 */
package app.i18n;

import logging.Logger;
import util.FormatUtil;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public final class Localization {

	private static String bundleName = "etc.languages.language";
	private static ResourceBundle bundle = null;
	private static Locale locale = null;
	private static Map formatCache = new Hashtable(1);
	private static ClassLoader overrideLoader = null;

	public static void setBundleName(String s) {
		bundleName = s;
	}

	public static void setOverrideDirectory(String dirname) {
		try {
			URL url = new File(dirname).toURI().toURL();
			overrideLoader = new URLClassLoader(new URL[] { url });
		} catch (MalformedURLException e) {
			Logger.error("Cannot create file class loader");
		}
	}

	/**
	 * desc has the form lang[_country[_variant]], so "de_AT" gives Locale("de", "AT", ""), and an
	 * empty desc uses the current default locale. Returns true if that locale is already active,
	 * and false on a null desc or a missing bundle.
	 */
	public static boolean setLanguage(String desc) {
		if (desc != null) {
			Locale l = null;
			if (FormatUtil.isEmpty(desc)) {
				l = Locale.getDefault();
			} else {
				StringTokenizer st = new StringTokenizer(desc, "_");
				String lang = st.nextToken();
				String country = st.hasMoreTokens() ? st.nextToken() : "";
				String extra = st.hasMoreTokens() ? st.nextToken() : "";
				l = new Locale(lang, country, extra);
			}
			if (locale == null || !locale.equals(l)) {
				Logger.info("language = " + desc);
				return applyLocale(l);
			}
			return true;
		} else {
			Logger.error("Null language desc");
		}
		return false;
	}

	private static boolean loadBundle(Locale l) {
		if (overrideLoader != null) {
			// With "etc.languages.language" this gives "language", which is looked up as a plain
			// file name in the override directory.
			String cn = bundleName.substring(bundleName.lastIndexOf('.') + 1);
			try {
				bundle = ResourceBundle.getBundle(cn, l, overrideLoader);
				Logger.info("Language file overriden for: " + l);
				return true;
			} catch (MissingResourceException ignored) {
			}
		}
		try {
			bundle = ResourceBundle.getBundle(bundleName, l);
			return true;
		} catch (MissingResourceException ignored) {
		}
		return false;
	}

	private static synchronized boolean applyLocale(Locale l) {
		Locale prevLocale = Locale.getDefault();
		// The default is switched before loading so that getBundle's default-locale fallback
		// searches l and not the old default. It is restored if no bundle is found.
		Locale.setDefault(l);
		if (loadBundle(l)) {
			locale = l;
			formatCache.clear();
			return true;
		} else {
			Logger.error("Selected language does not exist");
			Locale.setDefault(prevLocale);
			return false;
		}
	}
	
	public static synchronized String findString(String key) {
		if (key != null) {
			if (bundle != null) {
				try {
					return bundle.getString(key);
				} catch (MissingResourceException e) {
					// ignored, non-existing
				}
			} else {
				Logger.error("Language not selected yet?");
			}
		} else {
			Logger.error("Null key");
		}
		return null;
	}

	public static String translate(String key) {
		String s = findString(key);
		if (s != null) {
			return s;

		} else {
			Logger.error("Missing translation for " + key);
			// A missing key comes back unchanged, so the key itself is shown as the text.
			return key;
		}
	}

	/**
	 * Formats are cached by key, including those built from an untranslated key; applyLocale
	 * empties the cache on a language change.
	 */
	private static synchronized MessageFormat getFormat(String key) {
		MessageFormat mf = (MessageFormat)formatCache.get(key);
		if (mf == null) {
			mf = new MessageFormat(translate(key));
			formatCache.put(key, mf);
		}
		return mf;
	}

	/**
	 * vals fill the pattern's placeholders: "{0} of {1}" with (3, 5) gives "3 of 5". The method is
	 * synchronized because the cached MessageFormat instances are shared and are not thread-safe.
	 */
	public static synchronized String format(String key, Object... vals) {
		MessageFormat mf = getFormat(key);
		return mf.format(vals);
	}

}
