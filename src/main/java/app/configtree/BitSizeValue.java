package app.configtree;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The size of a communication object: a number of bits or of bytes, written
 * as in the model, e.g. "1bit" or "2byte".
 */
public final class BitSizeValue {

	private static final Pattern FORMAT = Pattern.compile("(\\d+)(bit|byte)");

	private final int count;
	private final boolean bytes;

	private BitSizeValue(int count, boolean bytes) {
		this.count = count;
		this.bytes = bytes;
	}

	/** Reads "&lt;n&gt;bit" or "&lt;n&gt;byte"; null gives null. */
	public static BitSizeValue parse(String text) {
		if (text == null) {
			return null;
		}
		Matcher m = FORMAT.matcher(text.trim());
		if (!m.matches()) {
			throw new IllegalArgumentException("Invalid size: " + text);
		}
		return new BitSizeValue(Integer.parseInt(m.group(1)), "byte".equals(m.group(2)));
	}

	public boolean isByteSized() {
		return bytes;
	}

	public int getBytes() {
		return bytes ? count : (count + 7) / 8;
	}

	public int getBits() {
		return bytes ? count * 8 : count;
	}

	@Override
	public String toString() {
		return count + (bytes ? "byte" : "bit");
	}
}
