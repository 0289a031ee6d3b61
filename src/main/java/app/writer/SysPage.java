package app.writer;

/**
 * The system pages of the panel: their key in the project file, the
 * parameter of their access level and that of their background.
 */
enum SysPage {

	HOME("home", "homeAccessLevel", "homePageBg"),
	DEFAULT("default", null, "defaultPageBg"),
	SCENES("scenes", "scenesAccessLevel", null),
	TIMERS("timers", "timersAccessLevel", null),
	SECURITY("security", "securityAccessLevel", null),
	SETTINGS("settings", "settingsAccessLevel", null);

	final String jsonName;
	/** In the access control section; null when the page has no access level. */
	final String accessParam;
	/** In the backgrounds section; null when the page has no background. */
	final String backgroundParam;

	SysPage(String jsonName, String accessParam, String backgroundParam) {
		this.jsonName = jsonName;
		this.accessParam = accessParam;
		this.backgroundParam = backgroundParam;
	}
}
