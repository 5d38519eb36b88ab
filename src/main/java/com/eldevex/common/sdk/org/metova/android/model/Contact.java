/*
 * Holds an address-book contact's id, display name and its lists of email addresses and phone
 * numbers, filled in through setters. The lists are stored by reference, so later changes to them
 * show through. Fields stay at 0 or null until set.
 */
package com.eldevex.common.sdk.org.metova.android.model;

import com.eldevex.common.sdk.org.metova.android.util.contacts.EmailAddress;
import com.eldevex.common.sdk.org.metova.android.util.contacts.PhoneNumber;

import java.util.List;

/**
 * A contact read from the device's address book.
 */
public class Contact {

	private long id;
	private String displayName;
	private List<EmailAddress> emailAddresses;
	private List<PhoneNumber> phoneNumbers;

	public void setId(long id) {
		this.id = id;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setEmailAddresses(List<EmailAddress> emailAddresses) {
		this.emailAddresses = emailAddresses;
	}

	public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}
}
