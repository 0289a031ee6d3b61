package install;

/**
 * The device could not be asked or did not answer as expected.
 */
public final class DeviceException extends Exception {
	private final int errorCode;

	/**
	 * @param errorCode The HTTP status or BaseClient.CONNECTION_FAILED
	 */
	public DeviceException(int errorCode) {
		super("Device error " + errorCode);
		this.errorCode = errorCode;
	}

	public final int getErrorCode() {
		return this.errorCode;
	}
}
