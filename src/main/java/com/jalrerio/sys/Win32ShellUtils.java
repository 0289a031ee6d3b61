/*
 * Finds the all-users application data folder on Windows. It tries the shell32 API through JNA,
 * then a VBScript query for the same folder through ScriptRunner, then the ALLUSERSPROFILE
 * environment variable. Each step runs only if the previous one left the result null. On a
 * non-Windows host the method returns null at once and tries nothing else.
 */
package com.jalrerio.sys;

import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.win32.StdCallLibrary;
import logging.Logger;

public class Win32ShellUtils {

	private interface Shell32 extends StdCallLibrary {
		Shell32 INSTANCE = (Shell32) Native.loadLibrary("shell32", Shell32.class);

		int SHGetFolderPath(Pointer hwndOwner, int nFolder, Pointer hToken, int dwFlags, char[] pszPath);
	}

	public static String getCommonAppDataPath() {
		String ret = null;
		try {
			if (!Platform.isWindows()) {
				return null;
			}
			int CSIDL_COMMON_APPDATA = 0x0023; // All Users\Application Data
			char[] pszPath = new char[260]; // MAX_PATH
			int hr = Shell32.INSTANCE.SHGetFolderPath(null, CSIDL_COMMON_APPDATA, null, 0, pszPath);
			if (hr == 0) { // S_OK
				// Native.toString stops at the first NUL character, dropping the unused rest of
				// the buffer.
				ret = Native.toString(pszPath);
			}
		} catch (Throwable t) {
			Logger.exception(t);
		}

		if (ret == null) {
			Logger.info("JNA failed, try VBScript");
			int csidl = 0x23;
			String script = new StringBuilder().append("Const CSIDL_VALUE = &h").append(Integer.toHexString(csidl))
					.append("\n").append("Set objShell = CreateObject(\"Shell.Application\")\n")
					.append("Wscript.Echo objShell.Namespace(CSIDL_VALUE).Self.Path\n").toString();
			// Only the first output line is taken, which is the echoed path.
			ret = ScriptRunner.execScript(script, true);
		}
		if (ret == null) {
			Logger.info("VBS failed, fall back to env var");
			ret = System.getenv("ALLUSERSPROFILE");
		}

		return ret;
	}

	public static void main(String args[]) {
		System.out.println(getCommonAppDataPath());
	}

}
