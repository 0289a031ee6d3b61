/*
 * Reads hardware serials from Linux sysfs through readLine, which trims the text and turns any
 * read or permission failure into an empty string; the drive serial is the first disk whose serial
 * file is non-empty.
 */
package com.jalrerio.sys;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class LinuxSystemInfo extends SystemInfo {

	@Override
	public final String getBoardSerial() {
		return readLine(new File("/sys/class/dmi/id/board_serial"));
	}

	// Serial of the first disk that reports one
	@Override
	public final String getDriveSerial() {
		File[] disks = new File("/sys/block").listFiles();
		if (disks != null) {
			// Sorting by path gives a stable choice between calls, since listFiles returns entries
			// in no guaranteed order.
			java.util.Arrays.sort(disks);
			for (File disk : disks) {
				String serial = readLine(new File(disk, "device/serial"));
				if (!serial.isEmpty()) {
					return serial;
				}
			}
		}
		return "";
	}

	private static String readLine(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), "UTF-8").trim();
		} catch (IOException | SecurityException e) {
			return "";
		}
	}
}
