/*
 * Names a logger; getName is its only operation.
 */
package com.eldevex.common.sdk.org.slf4j;

/**
 * The logger type handed out by an {@link ILoggerFactory}.
 */
public interface Logger {

	public String getName();

}
