/*
 * Supplies the Android email service behind MobileEmail with fixed answers that never read their
 * arguments: some calls log a warning, some do nothing, queries return null, false or an empty
 * set, and the three-argument compose call throws.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.android.system;

import com.eldevex.common.sdk.m.java.util.HashSet;
import com.eldevex.common.sdk.m.java.util.Map;
import com.eldevex.common.sdk.m.java.util.Set;
import com.eldevex.common.sdk.m.org.apache.log4j.Logger;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileEmail;

public class Email extends MobileEmail {
	private Logger log = Logger.getLogger(Email.class);
	
	public void createAndShowNewEmail(String[] addresses, String messageBody) {
		log.warn("createAndShowNewEmail() is not implemented for this platform.");
	}

	public void attachFolderListener(Object folderListener) {
		log.warn("attachFolderListener() is not implemented for this platform.");
	}

	public void removeFolderListener(Object folderListener) {
		log.warn("removeFolderListener() is not implemented for this platform.");
	}

	/**
	 * A new empty set is returned on each call, so unlike the null-returning queries here its
	 * result can be iterated directly.
	 */
	public Set getAllEmailAddresses() {
		return new HashSet();
	}

	public String getEmailAddress() {
		return null;
	}

	public boolean hasUnreadMessages() {
		return false;
	}

	/**
	 * Unlike the one-argument overload, this form neither acts nor logs.
	 */
	public void attachFolderListener(Object folderListener, int folderType) {}

	public void removeFolderListener(Object folderListener, int folderType) {}

	public Set getUniqueStores() {
		return null;
	}

	public String getMultipartBodyContent(Object part) {
		return null;
	}

	public String getFromAddress(Object message) {
		return null;
	}

	public Map getHeaderContent(Object message) {
		return null;
	}

	public void attachViewListener(Object viewListener) {}

	/**
	 * Unlike the two-argument overload, which only logs, this overload fails with an unchecked
	 * RuntimeException, so callers must expect it to throw.
	 */
	public void createAndShowNewEmail(String[] to, String subjectLine, String body) {
		throw new RuntimeException("Not Implemented.");
	}

	public String getDefaultEmailAddress() {
		return null;
	}
}
