/*
 * Supplies one shared no-operation logger for every name, so log calls made through it are
 * discarded.
 */
package com.eldevex.common.sdk.org.slf4j.helpers;

import com.eldevex.common.sdk.org.slf4j.ILoggerFactory;
import com.eldevex.common.sdk.org.slf4j.Logger;

public class SubstituteLoggerFactory implements ILoggerFactory {

	/*
	 * @see com.eldevex.common.sdk.org.slf4j.ILoggerFactory#getLogger(java.lang.String)
	 */
	public Logger getLogger(String name) {
		return NOPLogger.NOP_LOGGER;
	}

}
