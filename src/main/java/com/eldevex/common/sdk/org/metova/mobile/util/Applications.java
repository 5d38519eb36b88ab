package com.eldevex.common.sdk.org.metova.mobile.util;

import com.eldevex.common.sdk.org.metova.mobile.Application;

public class Applications {

	/**
	 * Holds whatever was last passed to setApplication; it stays null until then, and callers get
	 * null rather than an exception.
	 */
	private static Application application;
	
	/**
	 * Returns the singleton instance of the application.  If you need to get a  
	 * handle of the application, this class should be able to give a reference 
	 * to it as long as it has been set prior to any operation.
	 * 
	 * @return The singleton instance of the main application.
	 */
	public static Application getApplication() {
		return application;
	}

	/**
	 * Sets the singleton instance of the application.
	 * 
	 * @param theApplication The singleton instance of the application.
	 */
	public static void setApplication(Application theApplication) {
		// No guard against repeated calls; each call replaces the reference for every later
		// caller.
		application = theApplication;
	}
}
