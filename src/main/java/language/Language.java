/*
 * Lists the user interface languages and keeps track of the current one. The current language is
 * read lazily from the ui.language setting and falls back to the first constant when needed;
 * setCurrent updates both the field and the setting. init points Localization at a bundle named
 * after this package, at an optional override directory and at the current language code.
 */
package language;

import app.i18n.Localization;
import settings.AppConfig;

import java.util.Vector;

public enum Language {

	SPANISH ("es", "Español"),
	ENGLISH ("en", "English"),
	GERMAN ("de", "Deutsch");
	
	/**
	 * values()[0] makes the first declared constant the default, so reordering the constants
	 * changes it.
	 */
	public static final Language DEFAULT = values()[0];
	
	private String code;
	private String label;
	/**
	 * Each declared constant goes through the two-argument constructor, so all of them are
	 * enabled.
	 */
	private boolean enabled;
	
	Language (String code, String label) {
		this (code, label, true);
	}
	
	Language (String code, String label, boolean enabled) {
		this.code = code;
		this.label = label;
		this.enabled = enabled;
	}
	
	public final String getCode () {
		return code;
	}
	
	@Override
	public final String toString () {
		return label;
	}
	
	public static Language[] getEnabledLanguages () {
		Vector v = new Vector ();
		for (Language lang : values ()) {
			if (lang.enabled) {
				v.add (lang);
			}
		}
		return (Language[])v.toArray (new Language[0]);
	}
	
	private static Language current;
	
	public static Language getCurrent () {
		// The setting is read only once; changes made to it later, other than through setCurrent,
		// are not picked up.
		if (current == null) {
			String code = AppConfig.getProperty ("ui.language");
			Language lang = null;
			for (Language l : values ()) {
				if (l.code.equals (code)) {
					lang = l;
					break;
				}
			}
			// A missing or unknown code falls back to DEFAULT, since no code equals null.
			if (lang == null) {
				lang = DEFAULT;
			}
			current = lang;
		}
		return current;
	}
	
	public static void setCurrent (Language lang) {
		current = lang;
		AppConfig.setProperty ("ui.language", lang.code);
	}
	
	public static void init () {
		Package pkg = Language.class.getPackage ();
		Localization.setBundleName (pkg.getName () + ".language");
		String baseDir = AppConfig.getProperty ("languages.basedir");
		if (baseDir != null) {
			Localization.setOverrideDirectory (baseDir);
		}
		Language current = Language.getCurrent ();
		Localization.setLanguage (current.code);
	}
}
