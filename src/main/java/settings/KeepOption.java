package settings;

/**
 * What the device keeps of its present configuration when a project is uploaded.
 */
public enum KeepOption {
	KEEP_GENERAL,
	KEEP_TIMERS,
	KEEP_SCENES
}
