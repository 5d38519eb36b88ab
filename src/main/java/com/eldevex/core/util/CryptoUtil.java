/*
 * Hashes text with SHA-1 through MessageDigest and formats the digest as hex.
 */
package com.eldevex.core.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptoUtil {

	/**
	 * The SHA-1 digest of the UTF-8 text, as lowercase hex.
	 */
	public static String sha1HashIt(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// The mask turns a negative byte into 0-255, and %02x pads it to two digits: -1 gives
			// ff and 10 gives 0a. 20 digest bytes give 40 characters.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
