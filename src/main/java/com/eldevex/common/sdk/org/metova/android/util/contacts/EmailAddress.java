/*
 * Holds one email address of a contact, filled in through its setter.
 */
package com.eldevex.common.sdk.org.metova.android.util.contacts;

/**
 * One email address of a contact.
 */
public class EmailAddress {

	private String address;

	public void setAddress(String address) {
		this.address = address;
	}
}
