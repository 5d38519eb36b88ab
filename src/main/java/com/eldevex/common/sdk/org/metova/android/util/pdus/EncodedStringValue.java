/*
 * Pairs raw header bytes with a charset number and decodes them only when getString is called. The
 * byte array is stored by reference, so later changes to it show in the decoded text.
 */
package com.eldevex.common.sdk.org.metova.android.util.pdus;

import java.io.UnsupportedEncodingException;

/**
 * A text of an MMS header with its character set (an IANA MIBenum).
 */
public class EncodedStringValue {

	private static final int CHARSET_US_ASCII = 3;
	private static final int CHARSET_ISO_8859_1 = 4;

	private final int charset;
	private final byte[] data;

	public EncodedStringValue(int charset, byte[] data) {
		this.charset = charset;
		this.data = data;
	}

	public String getString() {
		// Example: 3 gives US-ASCII and 4 gives ISO-8859-1. Any other number, including 106, is
		// decoded as UTF-8.
		String name = charset == CHARSET_US_ASCII ? "US-ASCII" : charset == CHARSET_ISO_8859_1 ? "ISO-8859-1" : "UTF-8";
		try {
			return new String(data, name);
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset if the named one is unsupported.
			return new String(data);
		}
	}
}
