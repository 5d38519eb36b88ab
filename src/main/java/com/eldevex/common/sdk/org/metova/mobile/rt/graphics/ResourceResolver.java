/*
 * Turns a resource name, relative to a given class, into the raw bytes that MobileImages decodes.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.graphics;

import java.io.IOException;

public interface ResourceResolver {
	public byte[] resolveResourceAsBytes(final String resource, final Class relativeClass) throws IOException;

}
