package text;

/**
 * Strips given characters from both ends of a text.
 */
public final class StringTrimmer {

	private StringTrimmer() {
	}

	public static String trim(String s, String chars) {
		if (s == null) {
			return null;
		}
		int start = 0;
		int end = s.length();
		while (start < end && chars.indexOf(s.charAt(start)) >= 0) {
			start++;
		}
		while (end > start && chars.indexOf(s.charAt(end - 1)) >= 0) {
			end--;
		}
		return s.substring(start, end);
	}
}
