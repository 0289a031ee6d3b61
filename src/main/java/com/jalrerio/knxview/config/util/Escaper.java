/*
 * Static helpers that URL-encode and decode text as UTF-8, passing null through, and match text
 * against a simple email shape.
 */
package com.jalrerio.knxview.config.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Text escaping for the project file and address checks.
 */
public final class Escaper {

	private static final Pattern EMAIL = Pattern.compile("[^\\s@]+@[^\\s@.]+(\\.[^\\s@.]+)+");

	private Escaper() {
	}

	public static String escape(String s) {
		return s == null ? null : URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	public static String unescape(String s) throws UnsupportedEncodingException {
		return s == null ? null : URLDecoder.decode(s, "UTF-8");
	}

	public static boolean isValidEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}
}
