/*
 * Combines static value-coercion helpers, used by the expression nodes, with a per-instance
 * license check. The helpers convert values to boolean, convert them to number with a NaN or zero
 * fallback, and compare them loosely across types. An instance hashes the board serial, the drive
 * serial and the key into a fingerprint when it is built. matches then compares a supplied code
 * against a second digest of that fingerprint and the key.
 */
package expression;

import com.jalrerio.sys.SystemInfo;

import java.security.MessageDigest;

public class LicenseKey {
	
	public static boolean toBoolean (Object value) {
		if (value == null)
			return false;
		// Booleans pass through as they are; any other object is true only if its text is true in
		// any letter case, so 1 or yes gives false.
		return (value instanceof Boolean ? ((Boolean) value).booleanValue ()
				: Boolean.valueOf (value.toString ()).booleanValue ());
	}
	
	private static Number toNumber (Object value, boolean defaultZeroIfNull) {
		try {
			if (value instanceof Number)
				return (Number) value;
			if (value instanceof String)
				return Double.valueOf ((String) value);
			// Values that are neither numbers nor strings, such as a Boolean, fall back to NaN, or
			// to zero when defaultZeroIfNull is set.
			return defaultZeroIfNull ? (Number) new Double (0) : new Double (Double.NaN);
		} catch (Exception e) {
			// Strings that cannot be parsed, such as abc, take the same fallback.
			return defaultZeroIfNull ? (Number) new Double (0) : new Double (Double.NaN);
		}
	}
	
	public static boolean compareNumeric (Object o1, Object o2, int relation) {
		// A null on either side gives false for every relation, and a NaN from an unparsable
		// string also makes every relation false.
		if (o1 == null || o2 == null)
			return false;
		
		double d1 = toNumber (o1, false).doubleValue ();
		double d2 = toNumber (o2, false).doubleValue ();
		
		switch (relation) {
		case Comparison.LT:
			return (d1 < d2);
		case Comparison.GT:
			return (d1 > d2);
		case Comparison.LE:
			return (d1 <= d2);
		case Comparison.GE:
			return (d1 >= d2);
		}
		return false;
	}
	
	public static boolean looseEquals (Object o1, Object o2) {
		if (o1 == null) {
			return (o2 == null);
		} else if (o2 == null) {
			return false;
		} else if (o1 instanceof Number) {
			double d1 = ((Number) o1).doubleValue ();
			double d2 = toNumber (o2, true).doubleValue ();
			return (d1 == d2);
		} else if (o2 instanceof Number) {
			double d1 = ((Number) o2).doubleValue ();
			double d2 = toNumber (o1, true).doubleValue ();
			return (d1 == d2);
		} else if (o1 instanceof Boolean) {
			boolean b1 = ((Boolean) o1).booleanValue ();
			boolean b2 = toBoolean (o2);
			return (b1 == b2);
		} else if (o2 instanceof Boolean) {
			boolean b1 = ((Boolean) o2).booleanValue ();
			boolean b2 = toBoolean (o1);
			return (b1 == b2);
		} else if (o1 instanceof String) {
			return o1.equals (o2.toString ());
		} else if (o2 instanceof String) {
			return o2.equals (o1.toString ());
		} else {
			return (false);
		}
	}
	
	private String key;
	private String fingerprint;
	
	// The fingerprint is an MD5 hex digest of both system serials and the key
	public LicenseKey (String key) {
		SystemInfo sysinfo = SystemInfo.getInstance ();
		String uid1 = sysinfo.getBoardSerial ();
		String uid2 = sysinfo.getDriveSerial ();
		// Throws only when both serials are empty; if just one is empty, the other is still
		// hashed.
		if (uid1.isEmpty () && uid2.isEmpty ()) {
			throw new IllegalStateException ("Cannot get system id");
		}
		try {
			this.key = key;
			MessageDigest md = MessageDigest.getInstance ("MD5");
			md.update (uid1.getBytes ("UTF8"));
			md.update (uid2.getBytes ("UTF8"));
			md.update (key.getBytes ("UTF8"));
			this.fingerprint = toHex (md.digest ());
		} catch (Exception e) {
			throw new RuntimeException ("Error getting system id: ", e);
		}
	}
	
	public String getFingerprint () {
		return fingerprint;
	}
	
	public boolean matches (String value) {
		// The comparison ignores case, so a lowercase hex code also matches the uppercase digest.
		return computeFingerprint ().equalsIgnoreCase (value);
	}
	
	private static String toHex (byte[] data) {
		StringBuilder builder = new StringBuilder ();
		for (int i = 0; i < data.length; i++) {
			// The upper nibble comes first, and the & 0xf mask drops the sign extension of
			// negative bytes; for example, byte -1 gives FF.
			builder.append ("0123456789ABCDEF".charAt ((data[i] >> 4) & 0xf));
			builder.append ("0123456789ABCDEF".charAt (data[i] & 0xf));
		}
		return builder.toString ();
	}
	
	// Expected activation code: MD5 hex digest of the fingerprint and the key
	private String computeFingerprint () {
		try {
			MessageDigest md = MessageDigest.getInstance ("MD5");
			md.update (fingerprint.getBytes ("UTF8"));
			if (key != null) {
				md.update (key.getBytes ("UTF8"));
			}
			return (toHex (md.digest ()));
		} catch (Exception e) {
			throw new RuntimeException ("Error checking activation key: ", e);
		}
	}
}
