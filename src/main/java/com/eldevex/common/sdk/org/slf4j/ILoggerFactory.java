package com.eldevex.common.sdk.org.slf4j;

/**
 * This interface should be implemented class which can supply the different
 * styles of Logger instances (e.g. simple, programmatically configure appenders
 * and log levels, logback logger, apache common logger) by name.
 */
public interface ILoggerFactory {

	/**
	 * Returns a Logger backed by the implementors choosing with the specified
	 * name.
	 * 
	 * @param name -
	 *            Name seen by logger.
	 * @return - Logger Instance
	 */
	public Logger getLogger(String name);

}
