package com.eldevex.common.sdk.org.metova.mobile.exception;

/**
 * Thrown when a method has not been implemented.
 */
public class NotImplementedException extends RuntimeException {

	/**
	 * Fixed message; no caller-supplied detail.
	 */
	public NotImplementedException() {
		super("This method has not been implemented.");
	}

}
