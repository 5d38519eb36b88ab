package com.eldevex.common.sdk.org.metova.mobile.util;

public class TimeoutException extends RuntimeException {

	private static final long serialVersionUID = -481504849499413046L;
	

	/**
	 * Default constructor.
	 */
	public TimeoutException() {
	}

	/**
	 * Standard constructor.
	 * 
	 * @param message
	 *            the message describing why this exception occurred.
	 */
	public TimeoutException(String message) {
		super(message);
	}

	/**
	 * Standard template that recieves a Throwable as an argument.
	 * 
	 * @param t
	 *            the wrapped Throwable
	 */
	public TimeoutException(Throwable t) {
		// Keeps only the cause's message; the cause itself is not chained, and a null t throws
		// NullPointerException.
		this(t.getMessage());
	}

	/**
	 * Standard template that recieves both a Throwable as an argument and a
	 * description about why this exception was thrown.
	 * 
	 * @param message
	 *            the message describing why this exception occurred.
	 * @param t
	 *            the wrapped Throwable
	 */
	public TimeoutException(String message, Throwable t) {
		// The cause is folded into the message text through its toString and is not kept as a
		// cause.
		this(message + ": " + t);
	}
}
