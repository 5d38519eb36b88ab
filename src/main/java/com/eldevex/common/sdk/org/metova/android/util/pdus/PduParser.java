/*
 * Walks a PDU byte array with a cursor held in fields, dispatching on each field byte. Message
 * type and From are stored into a PduHeaders, Content-Type ends the walk, and every other field is
 * skipped by the form of its value. A read past the end raises ArrayIndexOutOfBoundsException,
 * which makes the whole parse return null. The array and cursor are instance state, so one parser
 * must not parse two PDUs at once.
 */
package com.eldevex.common.sdk.org.metova.android.util.pdus;

import java.io.ByteArrayOutputStream;

/**
 * Reads the header fields of an MMS PDU after the WAP-230 (WSP) and OMA MMS encapsulation rules:
 * each well-known field is its code with the high bit set, followed by its value. Only the
 * message type and the sender are kept; other fields are skipped by the form of their value.
 */
public class PduParser {

	private static final int MESSAGE_TYPE = 0x0C;
	private static final int FROM = 0x09;
	private static final int CONTENT_TYPE = 0x04;
	/**
	 * The From value's token meaning an address follows. Any other token leaves the sender null.
	 */
	private static final int ADDRESS_PRESENT_TOKEN = 0x80;
	/**
	 * IANA MIBenum 106 is UTF-8, the charset given to text with no charset prefix.
	 */
	private static final int CHARSET_UTF_8 = 106;

	private byte[] pdu;
	private int pos;

	/**
	 * The headers of the PDU, or null when it is missing, cut short or has no message type.
	 */
	public PduHeaders parseHeaders(byte[] pdu) {
		if (pdu == null) {
			return null;
		}
		// Resetting the array and cursor lets one parser be reused for one PDU after another.
		this.pdu = pdu;
		this.pos = 0;
		PduHeaders headers = new PduHeaders();
		try {
			while (pos < pdu.length) {
				int field = next();
				// A first byte below 0x80 starts a token text, not a well-known field. Stepping
				// back lets readText see that byte.
				if (field < 0x80) {
					// An application header: a token text, then a text value.
					pos--;
					readText();
					readText();
				} else if ((field & 0x7F) == MESSAGE_TYPE) {
					// The message type value is a single byte.
					headers.setMessageType(next());
				} else if ((field & 0x7F) == FROM) {
					// Example: bytes 89 05 80, then three text bytes and a NUL. Here the length is
					// 5, and end is the position just after the length byte plus 5.
					int end = readValueLength();
					end += pos;
					if (next() == ADDRESS_PRESENT_TOKEN) {
						headers.setFrom(readEncodedString());
					}
					// Jumping to end, whatever was read, keeps the cursor aligned even when the
					// token is not 0x80 or the value has extra bytes.
					pos = end;
				} else if ((field & 0x7F) == CONTENT_TYPE) {
					// The content type is the last header; the body follows.
					break;
				} else {
					skipValue();
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}
		// A PDU with no message-type field yields null, not empty headers.
		return headers.getMessageType() == 0 ? null : headers;
	}

	private int next() {
		// Masking turns the signed byte into 0 to 255. Example: byte -116 gives 140, which is
		// 0x8C, the message-type field code.
		return pdu[pos++] & 0xFF;
	}

	/** Value-length: a short length (0-30), or 31 followed by a uintvar. */
	private int readValueLength() {
		int first = next();
		// Lengths 0 to 30 are stored in this one byte. The value 31 means a uintvar follows.
		return first < 31 ? first : readUintvar();
	}

	private int readUintvar() {
		int value = 0;
		int b;
		do {
			b = next();
			// Each byte adds 7 bits, and a set high bit means more bytes follow. Example: 0x81
			// 0x00 gives 1, then (1 << 7) | 0 = 128.
			value = (value << 7) | (b & 0x7F);
		} while ((b & 0x80) != 0);
		return value;
	}

	/** Text-string: an optional quote (127), then bytes up to a NUL. */
	private byte[] readText() {
		// Peeks without advancing, so a missing quote leaves the first text byte unread. At the
		// very end this throws, and parseHeaders returns null.
		if ((pdu[pos] & 0xFF) == 127) {
			pos++;
		}
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		int b;
		// The NUL is consumed but not kept. Text with no NUL runs off the end and ends the parse
		// with null.
		while ((b = next()) != 0) {
			text.write(b);
		}
		return text.toByteArray();
	}

	/** Encoded-string-value: a text-string, or value-length, charset and text-string. */
	private EncodedStringValue readEncodedString() {
		// A first byte of 32 or more means plain text with no length or charset, taken as UTF-8.
		if ((pdu[pos] & 0xFF) >= 32) {
			return new EncodedStringValue(CHARSET_UTF_8, readText());
		}
		// The length is read but not used. The charset and text reads find their own end, and
		// parseHeaders' jump to end realigns the cursor.
		readValueLength();
		int charset = next();
		// A short integer keeps its value in the low 7 bits. Example: 0xEA gives 106.
		if (charset >= 0x80) {
			charset &= 0x7F;
		} else {
			// A long integer: the count of bytes, then the bytes.
			int count = charset;
			charset = 0;
			// Example: a count of 2, then 0x00 0x6A, gives (0 << 8 | 0) << 8 | 0x6A = 106.
			for (int i = 0; i < count; i++) {
				charset = (charset << 8) | next();
			}
		}
		return new EncodedStringValue(charset, readText());
	}

	/** Skips a value by its first byte: a length, a uintvar length, a text or one byte. */
	private void skipValue() {
		int first = pdu[pos] & 0xFF;
		if (first < 31) {
			// A short length skips its own byte plus that many bytes. Example: first = 3 advances
			// pos by 4.
			pos += 1 + first;
		} else if (first == 31) {
			// Steps over the 31 marker, then reads the uintvar length and skips that many bytes.
			pos++;
			int length = readUintvar();
			pos += length;
		} else if (first < 128) {
			// 32 to 127 starts a text value that runs to its NUL.
			readText();
		} else {
			// 128 or more is a one-byte short-integer value.
			pos++;
		}
	}
}
