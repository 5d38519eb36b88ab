package com.eldevex.common.sdk.org.slf4j.spi;

import com.eldevex.common.sdk.org.slf4j.ILoggerFactory;

/**
 * Provides access to the ILoggerFactory instance
 * to be used, and the String version of that class's name.
 */
public interface LoggerFactoryBinder {
	
	/**
	 * Gets an ILoggerFactory instance.
	 */
	ILoggerFactory getLoggerFactory();
	
	/**
	 * Gets an ILoggerFactory instance.
	 */
	ILoggerFactory getLoggerFactory(Object loggerFactory);
	
	/**
	 * Gets a class name of the ILoggerFactoryClass
	 * bound to the LoggerFactory class in this
	 * JVM.
	 */
	String getLoggerFactoryClassStr();
	
}
