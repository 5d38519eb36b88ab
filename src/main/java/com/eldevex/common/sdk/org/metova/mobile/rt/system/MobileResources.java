/*
 * Loads bundled resources as a stream, a byte array or a string. Every stream lookup goes through
 * getResourceAsStream0, which a platform subclass implements, and then through
 * returnInputStreamWithCheckForCompression, so the byte and string helpers get the same handling.
 * The subclass is created once by instance() from SingletonClassNames.MOBILE_RESOURCES.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.system;

import com.eldevex.common.sdk.org.metova.mobile.rt.SingletonClassNames;
import com.eldevex.common.sdk.org.metova.mobile.util.io.IOUtility;

import java.io.InputStream;

public abstract class MobileResources {

	private static MobileResources myself;

	public static MobileResources instance() {
		if (myself == null) {
			synchronized (MobileResources.class) {
				if (myself == null) {
					try {
						myself = (MobileResources) SingletonClassNames.MOBILE_RESOURCES.newInstance();
					} catch (Throwable t) {
						throw new RuntimeException(t.getMessage());
					}
				}
			}
		}
		return myself;
	}

	/**
	 * Returns null, not an empty array, when no stream is found. The stream is closed in the
	 * finally block whether reading succeeds or fails, and any read failure is rethrown with the
	 * resource path in the message.
	 */
	public byte[] getResourceAsBytes(String resourcePath) {
		byte[] bytes = null;

		InputStream input = getResourceAsStream(resourcePath);
		if (input != null) {
			try {
				bytes = IOUtility.getInputStreamAsByteArray(input);
			} catch (Throwable t) {
				throw new RuntimeException("Failed to read resource: " + resourcePath + ". " + t.getMessage());
			} finally {
				IOUtility.safeClose(input);
			}
		}

		return bytes;
	}

	/**
	 * Works the same way as getResourceAsBytes: null when the resource is missing, the stream
	 * always closed, and failures rethrown with the path.
	 */
	public String getResourceAsString(String resourcePath) {
		String string = null;

		InputStream input = getResourceAsStream(resourcePath);
		if (input != null) {
			try {
				string = IOUtility.getInputStreamAsString(input);
			} catch (Throwable t) {
				throw new RuntimeException("Failed to read resource: " + resourcePath + ". " + t.getMessage());
			} finally {
				IOUtility.safeClose(input);
			}
		}

		return string;
	}

	public InputStream getResourceAsStream(String resourcePath) {
		InputStream result = getResourceAsStream0(resourcePath);
		return returnInputStreamWithCheckForCompression(resourcePath, result);
	}

	protected abstract InputStream getResourceAsStream0(String resourcePath);
	
	/**
	 * If the platform lookup finds nothing, it falls back to the class's own getResourceAsStream,
	 * which resolves a relative path against that class's package. Whichever stream results goes
	 * through the compression check before it is returned.
	 */
	public InputStream getResourceAsStream(String resourcePath, Class relativeClass) {
		InputStream result = getResourceAsStream(resourcePath);
		
		if( result == null && relativeClass != null) {
			result = relativeClass.getResourceAsStream(resourcePath);
		}
		
		return returnInputStreamWithCheckForCompression(resourcePath, result);
	}

	protected abstract InputStream returnInputStreamWithCheckForCompression(String resourcePath, InputStream input);

}
