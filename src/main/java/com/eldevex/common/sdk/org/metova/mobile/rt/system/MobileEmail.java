/*
 * Declares the email operations a platform-specific implementation must supply: reading addresses
 * and stores, composing a new message, reading message parts, and adding or removing folder and
 * view listeners. Callers reach the implementation only through instance(), which creates it once
 * from SingletonClassNames.MOBILE_EMAIL.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.system;

import com.eldevex.common.sdk.m.java.util.Map;
import com.eldevex.common.sdk.m.java.util.Set;
import com.eldevex.common.sdk.org.metova.mobile.rt.SingletonClassNames;

public abstract class MobileEmail {
	
	private static MobileEmail myself;

	/**
	 * Double-checked locking: the first null test skips the lock once the singleton exists, and
	 * the second test inside the lock stops two racing threads from each creating an instance.
	 */
	public static MobileEmail instance(){
		if(myself == null){
			synchronized (MobileEmail.class) {
				if(myself == null){
					try {
						myself = (MobileEmail)SingletonClassNames.MOBILE_EMAIL.newInstance();
					} catch (Throwable t) {
						// Only the cause's message is kept; the original throwable and its stack
						// trace are dropped.
						throw new RuntimeException(t.getMessage());
					}
				}
			}
		}
		return myself;
	}

	protected MobileEmail() {
		// Noop
	}
	
	public abstract Set getAllEmailAddresses();

	public abstract Set getUniqueStores();
	
	public abstract void attachFolderListener(Object folderListener);

	public abstract void removeFolderListener(Object folderListener);

	public abstract void createAndShowNewEmail(String[] addresses, String subject, String body);

	public abstract String getDefaultEmailAddress();

	public abstract boolean hasUnreadMessages();

	public abstract String getFromAddress(Object message);

	public abstract String getMultipartBodyContent(Object message);

	public abstract void attachViewListener(Object listener);
	
	public abstract Map getHeaderContent(Object message);

	public abstract void attachFolderListener(Object folderListener, int folderType);

	public abstract void removeFolderListener(Object folderListener, int folderType);

	/**
	 * Negative folder-type value kept apart from real folder types; subclasses can pass it to the
	 * int overloads to mean no filter.
	 */
	protected static final int FOLDER_TYPE_ANY = -9999;
}
