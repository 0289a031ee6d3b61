package settings;

/**
 * Device check result.
 */
public final class CheckResult {
	/**
	 * At most one flag is set per check. A DeviceException leaves every flag false and sets only
	 * errorCode.
	 */
	public boolean ok;
	public boolean versionMismatch;  // platform differs
	public boolean wrongVersion;     // project version not compatible
	public boolean missingRequired;  // required version not met
	public String detail;
	public int errorCode = 0;

	public CheckResult(ConnectionChecker checker) {}
}
