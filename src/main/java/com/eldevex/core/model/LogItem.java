/*
 * Holds one call or SMS log entry and turns it into a JSON object string built by hand.
 * generateJsonRepresentation writes a single entry, with status and duration added only when they
 * are set. generateGroupedJsonRepresentation writes a grouped entry that carries an occurrence
 * count and no duration. Both take the stored epoch-millisecond date and format it through
 * getDateString and getTimeString, and both run string fields through JSONObjectEscaper.
 */
package com.eldevex.core.model;

import android.text.format.DateFormat;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.core.service.json.JSONObjectEscaper;

public class LogItem {
	public enum LogItemType {
		CALL, SMS;
	}

	private int itemId;
	private LogItemType type;
	private String name;
	private String phoneNumber;
	private int txtId;
	private String callStatus;
	private long date;
	/**
	 * -1 marks the duration as unset, so the duration key is left out of the single-entry JSON
	 * until a value of 0 or more is set.
	 */
	private long duration = -1;
	
	private int occurrences;

	public String generateJsonRepresentation() {
		StringBuffer json = new StringBuffer();

		// Json string open
		json.append("{");
		// id
		json.append("\"id\":" + getItemId() + ",");
		// txtid
		json.append("\"txtid\":" + getTxtId() + ",");
		// phone
		json.append("\"phone\":" + JSONObjectEscaper.escape(getPhoneNumber()) + ",");
		// name
		json.append("\"name\":" + JSONObjectEscaper.escape(getName()) + ",");
		// date
		json.append("\"date\":\"" + getDateString() + "\",");
		// time
		json.append("\"time\":\"" + getTimeString() + "\",");
		//status
        if (!Text.isNull(getCallStatus())) { 
            // Escaped strings are appended with no quotes added here, unlike date and time, which
            // this method wraps in quotes itself.
            json.append("\"status\":" + JSONObjectEscaper.escape(getCallStatus()) + ",");
        }
        //duration
        if (duration >= 0) {
            json.append("\"duration\":" + getDuration() + ",");
        }

		// type, closing the object
		json.append("\"type\":\"");
		// Type is written last because every key before it leaves a trailing comma, so the closing
		// brace has to come with the type value.
		if (getType() == LogItemType.CALL) {
			json.append("call\"}");
		} else if (getType() == LogItemType.SMS) {
			json.append("sms\"}");
		}

		return json.toString();
	};

	public String generateGroupedJsonRepresentation() {
		StringBuffer json = new StringBuffer();

		// Json string open
		json.append("{");
		// id
		json.append("\"id\":" + getItemId() + ",");
		// phone number
		json.append("\"phone\":" + JSONObjectEscaper.escape(getPhoneNumber()) + ",");
		// name
		json.append("\"name\":" + JSONObjectEscaper.escape(getName()) + ",");
		// txtid
		json.append("\"txtid\":" + getTxtId() + ",");
		// occurrences
		json.append("\"occurrences\":" + getOccurrences() + ",");
		// date
		json.append("\"date\":\"" + getDateString() + "\",");
		// time
		json.append("\"time\":\"" + getTimeString() + "\",");
		//status
        if (!Text.isNull(getCallStatus())) { 
            json.append("\"status\":" + JSONObjectEscaper.escape(getCallStatus()) + ",");
        }
		// type
		json.append("\"type\":\"");
		// Here the type value is closed first and the brace is appended separately, but type still
		// has to be the last key.
		if (getType() == LogItemType.CALL) {
			json.append("call\"");
		} else if (getType() == LogItemType.SMS) {
			json.append("sms\"");
		}
		// Json close bracket
		json.append("}");

		return json.toString();
	};

	private String getDateString() {
		// DateFormat renders the millisecond timestamp in the device's time zone, with zero-padded
		// month and day.
		return DateFormat.format("MM/dd/yyyy", getDate()).toString();
	}

	private String getTimeString() {
		// hh is a 12-hour clock followed by an AM/PM marker, for example "03:07:09 PM" for a
		// mid-afternoon time.
		return DateFormat.format("hh:mm:ss a", getDate()).toString();
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public LogItemType getType() {
		return type;
	}

	public void setType(LogItemType type) {
		this.type = type;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getTxtId() {
		return txtId;
	}

	public void setTxtId(int txtId) {
		this.txtId = txtId;
	}

	public String getCallStatus() {
		return callStatus;
	}

	public void setCallStatus(String callStatus) {
		this.callStatus = callStatus;
	}

	public int getOccurrences() {
		return occurrences;
	}

	public void setOccurrences(int occurrences) {
		this.occurrences = occurrences;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
}
