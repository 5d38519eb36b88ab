/*
 * Collects the fields PduParser finds. The setters are package-private, so only code in this
 * package fills them in. A message type of 0 means none was read.
 */
package com.eldevex.common.sdk.org.metova.android.util.pdus;

/**
 * The header fields of an MMS PDU that have been read.
 */
public class PduHeaders {

	private int messageType;
	private EncodedStringValue from;

	public int getMessageType() {
		return messageType;
	}

	void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	/**
	 * The sender, or null when the PDU names none.
	 */
	public EncodedStringValue getFrom() {
		return from;
	}

	void setFrom(EncodedStringValue from) {
		this.from = from;
	}
}
