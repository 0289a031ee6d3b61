package app.configtree;

import platform.Platform;

/**
 * The versions of the configuration format this program writes.
 */
public enum Project {

	V4_1(4, 1);

	private static final Project LATEST = V4_1;

	private final int major;
	private final int minor;

	Project(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}

	/** The format version that a project tree needs on a platform. */
	public static Project collect(ConfigNode root, Platform platform) {
		// Always returns the latest version, whatever the tree and platform.
		return LATEST;
	}

	/**
	 * @param version A "major.minor" version
	 * @return Whether the version is later than any this program knows
	 * @throws IllegalArgumentException For a missing or malformed version
	 */
	public static boolean isLaterVersion(String version) {
		int[] v = parse(version);
		// With 4.1 as latest, "4.2" and "5.0" are later, while "4.1" and "3.9" are not.
		return v[0] > LATEST.major || (v[0] == LATEST.major && v[1] > LATEST.minor);
	}

	private static int[] parse(String version) {
		// A null version becomes "null", a single part, and is rejected as malformed.
		String[] parts = String.valueOf(version).split("\\.");
		if (parts.length != 2) {
			throw new IllegalArgumentException("Bad version: " + version);
		}
		// A part that is not a number throws NumberFormatException, which is an
		// IllegalArgumentException too.
		return new int[] { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) };
	}

	/** Whether a device whose configuration format is that version reads this one. */
	public boolean isCompatible(String firmwareConfig) {
		try {
			int[] v = parse(firmwareConfig);
			// Requires the same major version and a minor one at least this one's. For 4.1, "4.3"
			// matches but "5.0" and "4.0" do not.
			return v[0] == major && v[1] >= minor;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public String getVersion() {
		return major + "." + minor;
	}

	/** The first firmware that reads this version. */
	public String getMinFirmware() {
		return getVersion();
	}

	public String getLabel() {
		return getVersion();
	}
}
