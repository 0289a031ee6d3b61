/*
 * Runs VBScript source through cscript by writing it to a temporary .vbs file and reading the
 * process's standard output. execScript returns the first output line or all lines joined, or null
 * on any error; runScript trims that result and turns null into an empty string.
 */
package com.jalrerio.sys;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;

final class ScriptRunner {

	static String runScript(String data) {
		String result = execScript(data, false);
		return result != null ? result.trim() : "";
	}

	static String execScript(String data, boolean firstLine) {
		String result = null;
		File file = null;
		BufferedReader br = null;
		try {
			file = File.createTempFile("temp", ".vbs");
			file.deleteOnExit();
			FileWriter fw = new java.io.FileWriter(file);
			fw.write(data);
			fw.close();
			String command = "cscript //NoLogo " + file.getPath();
			Process p = Runtime.getRuntime().exec(command);
			br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			result = br.readLine();
			// Lines are joined with no separator, so output lines "a" and "b" become "ab".
			if (!firstLine && result != null) {
				String line;
				while ((line = br.readLine()) != null) {
					result += line;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception ignored) {
				}
			}
			if (file != null) {
				try {
					file.delete();
				} catch (Exception ignored) {
				}
			}
		}
		return result;
	}

}
