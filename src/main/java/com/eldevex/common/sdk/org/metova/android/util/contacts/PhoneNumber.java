/*
 * Holds one phone number of a contact and its type as text, both filled in through setters.
 */
package com.eldevex.common.sdk.org.metova.android.util.contacts;

/**
 * One phone number of a contact.
 */
public class PhoneNumber {

	private String number;
	private String type;

	public void setNumber(String number) {
		this.number = number;
	}

	public void setType(String type) {
		this.type = type;
	}
}
