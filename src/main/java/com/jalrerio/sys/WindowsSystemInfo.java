/*
 * Reads hardware identifiers on Windows by running short VBScript snippets through
 * ScriptRunner.runScript. Each method returns the trimmed echoed value, or an empty string if the
 * script fails.
 */
package com.jalrerio.sys;

public final class WindowsSystemInfo extends SystemInfo {

	@Override
	public final String getBoardSerial() {
		// Echoes the serial number of the first Win32_BaseBoard entry only; Exit For stops the
		// loop.
		String script = "Set objWMIService = GetObject(\"winmgmts:\\\\.\\root\\cimv2\")\n"+
		"Set colItems = objWMIService.ExecQuery _ \n"+
		"   (\"Select * from Win32_BaseBoard\")\n"+
		"For Each objItem in colItems\n" + 
		"    Wscript.Echo objItem.SerialNumber\n" + 
		"    Exit for\n" + 
		"Next\n";
		return ScriptRunner.runScript(script);
	}
	
	@Override
	public final String getDriveSerial() {
		// Picks the drive by the first letter of %SystemDrive%, so "C:" selects drive "C".
		String script = "Set WshShell = WScript.CreateObject(\"WScript.Shell\")\n"+
		"strSystemDrive = WshShell.ExpandEnvironmentStrings(\"%SystemDrive%\")\n"+
		"Set objFSO = CreateObject(\"Scripting.FileSystemObject\")\n"+
		"Set colDrives = objFSO.Drives\n"+
		"Set objDrive = colDrives.item(Left(strSystemDrive, 1))\n"+
		"Wscript.Echo objDrive.SerialNumber" ;
		return ScriptRunner.runScript(script);
	}

}
