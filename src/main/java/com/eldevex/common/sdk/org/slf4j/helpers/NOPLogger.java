/*
 * A shared logger that ignores output and always reports its name as "NOP".
 */
package com.eldevex.common.sdk.org.slf4j.helpers;

import com.eldevex.common.sdk.org.slf4j.Logger;

/**
 * A logger that drops everything.
 */
public class NOPLogger implements Logger {

	public static final NOPLogger NOP_LOGGER = new NOPLogger();

	public String getName() {
		return "NOP";
	}

}
