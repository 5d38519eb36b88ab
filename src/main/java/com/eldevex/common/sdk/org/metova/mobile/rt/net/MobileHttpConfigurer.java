/*
 * Abstract base for the HTTP configuration layer, reached through one lazily created shared
 * instance whose class comes from SingletonClassNames.MOBILE_HTTP_CONFIGURER. Subclasses send a
 * request through a given HttpSender and open an HttpConnection over a network path, either one
 * picked by the caller or one the subclass chooses. They also report whether the platform supports
 * active failover and may override the UI-thread check. Both connection-opening methods take an
 * ExecutionProfile so the subclass can record timing or details of the attempt.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.net;

import com.eldevex.common.sdk.javax.microedition.io.HttpConnection;
import com.eldevex.common.sdk.m.org.apache.log4j.Logger;
import com.eldevex.common.sdk.org.metova.mobile.net.HttpRequest;
import com.eldevex.common.sdk.org.metova.mobile.net.HttpResponse;
import com.eldevex.common.sdk.org.metova.mobile.net.HttpSender;
import com.eldevex.common.sdk.org.metova.mobile.rt.SingletonClassNames;
import com.eldevex.common.sdk.org.metova.mobile.util.unit.time.ExecutionProfile;

import java.io.IOException;

/**
 * A wrapper to the base implementation.
 */
public abstract class MobileHttpConfigurer
{
    // ---------------------------------------------------------
    // Constants
    // ---------------------------------------------------------
    
    public static final String NETWORK_PATH_NOT_FOUND_ERROR_MSG_PREFIX = "No network path is available for network path behavior:";
    
    /**
     * Cached shared instance. It stays null until the first successful instance() call.
     */
    private static MobileHttpConfigurer myself;
    // ---------------------------------------------------------
    // Attributes
    // ---------------------------------------------------------
    private Logger log = Logger.getLogger(MobileHttpConfigurer.class);
    // ---------------------------------------------------------
    // static Methods
    // ---------------------------------------------------------
	public static MobileHttpConfigurer instance() {
		// The instance is built on first use by calling newInstance() on the configured class
		// entry. Any Throwable, including a ClassCastException when the created object is not a
		// MobileHttpConfigurer, prints its stack trace and is rethrown as a RuntimeException
		// carrying only its message. Because myself is then left null, the next call tries again.
		if (myself == null) {
			try {
				myself = (MobileHttpConfigurer) SingletonClassNames.MOBILE_HTTP_CONFIGURER.newInstance();
			} catch (Throwable e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}		
		}
		return myself;
	}
	
    // ---------------------------------------------------------
    // Methods
    // ---------------------------------------------------------

    public abstract HttpResponse send(HttpSender sender, HttpRequest request);
    
    /**
     * Opens a connection over the network path given by networkPathToUse rather than one chosen by
     * the implementation.
     */
    public abstract HttpConnection openNetworkPath(HttpRequest httpRequest, int networkPathToUse, ExecutionProfile ep) throws IOException;
    
    /**
     * The implementation picks the network path itself.
     */
    public abstract HttpConnection openNetworkPath(HttpRequest httpRequest, ExecutionProfile ep) throws IOException;
    
    /**
     * Lets callers ask whether the platform can switch paths on its own after a failure.
     */
    public abstract boolean isPlatformSupportsActiveFailover();
    
    /**
     * An empty hook allowing subclasses to ensure that the caller is not on the
     * application's UI thread.
     */
    public void assertNotUiThread(){}
}
