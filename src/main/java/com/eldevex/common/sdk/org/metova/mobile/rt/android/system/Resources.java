/*
 * Loads named resources from the classpath for MobileResources using Class.getResourceAsStream.
 * Names without a leading slash resolve relative to this class's package.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.android.system;

import com.eldevex.common.sdk.m.org.apache.log4j.Logger;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileResources;

import java.io.InputStream;

public class Resources extends MobileResources {

	private Logger log  =  Logger.getLogger(Resources.class);
	
	protected InputStream getResourceAsStream0(String resourceName) {
		// Yields null rather than throwing when no resource has that name.
		return Resources.class.getResourceAsStream(resourceName);
	}
	
	protected InputStream returnInputStreamWithCheckForCompression(String resourceName, InputStream inputStream) {
		throw new RuntimeException("Not implemented");
	}
}
