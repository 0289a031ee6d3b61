/*
 * On the first call, lazily creates one shared instance: LinuxSystemInfo when os.name is "linux"
 * in any case, and WindowsSystemInfo for any other value.
 */
package com.jalrerio.sys;

public abstract class SystemInfo {

	private static SystemInfo instance;

	public static SystemInfo getInstance() {
		if (instance == null) {
			String osName = System.getProperty("os.name");
			if ("linux".equalsIgnoreCase(osName)) {
				instance = new LinuxSystemInfo();
			} else {
				instance = new WindowsSystemInfo();
			}
		}
		return instance;
	}

	public abstract String getBoardSerial();

	public abstract String getDriveSerial();

}
