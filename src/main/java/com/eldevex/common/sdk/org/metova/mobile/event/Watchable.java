package com.eldevex.common.sdk.org.metova.mobile.event;

/** 
 * Implemented to indicate that there is something running that can stop if and exception occurs. 
 * The ensureRunning() method is meant to trigger the pieces under the hood to make 
 * sure they are up and running.
 */
public interface Watchable {
	/**
	 * Restarts any stopped background work; it is expected to be safe to call repeatedly.
	 */
	public void ensureRunning();
}
