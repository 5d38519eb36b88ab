/*
 * Holds an SMS recipient and message text as a queue entry and adds both to the base Entry's JSON
 * form under "recipient" and "message". Deserialize reads them back from the same keys.
 */
package com.eldevex.common.sdk.org.metova.mobile.messaging;

import com.eldevex.common.sdk.javax.wireless.messaging.MessageConnection;
import com.eldevex.common.sdk.javax.wireless.messaging.TextMessage;
import com.eldevex.common.sdk.org.json.javame.JSONObject;
import com.eldevex.common.sdk.org.metova.mobile.net.queue.Entry;

/**
 * This entry object will represent a SMS Entry.
 * 
 */
public class SMSEntry extends Entry {
	
	public static final String KEY_RECIPIENT = "recipient";
	public static final String KEY_MESSAGE = "message";

	private String message;
	private String recipient;
	
	public SMSEntry() {
		// Default Constructor
	}

	public SMSEntry(String recipient, String message) {
		setRecipient(recipient);
		setMessage(message);
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public TextMessage getTextMessage(MessageConnection connection){
		// The address is the recipient plus port 3590. For example, recipient "12345" gives
		// "//12345:3590". No payload is set here.
		TextMessage tm = (TextMessage) connection.newMessage("text", "//"+getRecipient()+":3590");
		return tm;
	}
	
	@Override
	public JSONObject serialize() throws Exception {
		// The base fields are written first, and these keys are added to that same object;
		// deserialize keeps the same order.
		JSONObject serial = super.serialize();
		serial.put(KEY_RECIPIENT, getRecipient());
		serial.put(KEY_MESSAGE, getMessage());
		return serial;
	}
	
	@Override
	public void deserialize(JSONObject serial) throws Exception {
		super.deserialize(serial);
		setRecipient(serial.getString(KEY_RECIPIENT));
		setMessage(serial.getString(KEY_MESSAGE));
	}

	
}
