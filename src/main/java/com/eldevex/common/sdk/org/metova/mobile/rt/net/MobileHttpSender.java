/*
 * Abstract HttpSender base, reached through one lazily created shared instance whose class comes
 * from SingletonClassNames.MOBILE_HTTP_SENDER. Subclasses use createErroredResponse to report a
 * failed request as an HttpResponse with code HTTP_EXCEPTION and a readable message.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.net;

import com.eldevex.common.sdk.org.metova.mobile.net.HttpResponse;
import com.eldevex.common.sdk.org.metova.mobile.net.HttpSender;
import com.eldevex.common.sdk.org.metova.mobile.rt.SingletonClassNames;
import com.eldevex.common.sdk.org.metova.mobile.util.unit.time.ExecutionProfile;

/**
 * 
 * A wrapper to the base implementation.
 * 
 */
public abstract class MobileHttpSender implements HttpSender
{
	public static final int REDIRECT_LIMIT   = 5;
	/**
	 * A response code of -1 cannot be a real HTTP status, so it marks a request that failed before
	 * any status arrived.
	 */
	public static final int HTTP_EXCEPTION   = -1;
	private static MobileHttpSender myself;

	public static MobileHttpSender instance() {
		if (myself == null) {
			try {
				myself = (MobileHttpSender) SingletonClassNames.MOBILE_HTTP_SENDER.newInstance();
			} catch (Throwable e) {
				// The rethrown message carries both the cause's message and its toString, because
				// only the text of the cause survives.
				throw new RuntimeException(e.getMessage() + "\nCaused by:\n" + e);
			}			
		}
		return myself;
	}

	/**
	 * Example: errorName "IOException" with a null errorMessage gives the value "Failed to process
	 * request: IOException: (no message)".
	 */
	protected HttpResponse createErroredResponse(ExecutionProfile ep, String errorName, String errorMessage)
	{
		HttpResponse httpResponse = new HttpResponse();
		httpResponse.setCode(HTTP_EXCEPTION);
		String value = "Failed to process request: ";
		value += errorName + ": ";
		value += errorMessage == null ? "(no message)" : errorMessage;
		httpResponse.setValue(value);
		httpResponse.setExecutionProfile(ep);
		return httpResponse;
	}
}
