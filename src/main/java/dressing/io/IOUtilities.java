package dressing.io;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Byte helpers.
 */
public class IOUtilities {

	/** SHA-256 of the bytes, as lowercase hex. */
	public static String hashBytes(byte[] bytes) {
		try {
			// 64 hex characters; every Java platform must provide SHA-256, so the catch is not
			// expected to run.
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
