package com.eldevex.common.sdk.org.metova.mobile.exception;

/**
 * Carries a wrapped throwable with its own message field, because super() leaves the inherited
 * message empty.
 */
public class WrappedRuntimeException extends RuntimeException {

	private final String message;
	private final Throwable throwable;
	
	public WrappedRuntimeException(Throwable throwable){
		super();
		// The throwable must not be null; its message may be null and is then returned as is.
		this.message = throwable.getMessage();
		this.throwable = throwable;
	}
	
	public WrappedRuntimeException(String message, Throwable throwable){
		super();
		// Example: message "load failed" with cause message "timeout" gives "load failed,
		// timeout".
		this.message = message + ", " + throwable.getMessage();
		this.throwable = throwable;
	}
	
	/**
	 * Overrides the inherited behavior from RuntimeException
	 * to provide context to the throwable that was wrapped.
	 */
	public String getMessage(){
		return this.message;
	}

	/**
	 * Will print the wrapped Throwable stack trace in addition to
	 * this class' stack trace.
	 */
	public void printStackTrace(){
		super.printStackTrace();
		this.getThrowable().printStackTrace();
	}

	public Throwable getThrowable() {
		return throwable;
	}
	
}
