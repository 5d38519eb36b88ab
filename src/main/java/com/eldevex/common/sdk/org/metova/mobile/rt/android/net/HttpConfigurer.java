/*
 * Opens connections over a numbered network path and wraps HttpSender calls with timing and a
 * fallback response. openNetworkPath looks up the request's path id, logs the path name and asks
 * that path to open the connection; the index overload ignores its index and delegates. Both send
 * methods time the sender call in an ExecutionProfile, swallow any Throwable, and replace a
 * missing response with one coded HTTP_EXCEPTION. The three-argument form also serializes sends on
 * the MobileHttpConfigurer class lock and puts back the request's original network path after an
 * unsuccessful reply.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.android.net;

import com.eldevex.common.sdk.javax.microedition.io.HttpConnection;
import com.eldevex.common.sdk.m.org.apache.log4j.Logger;
import com.eldevex.common.sdk.org.metova.mobile.net.HttpRequest;
import com.eldevex.common.sdk.org.metova.mobile.net.HttpResponse;
import com.eldevex.common.sdk.org.metova.mobile.net.HttpSender;
import com.eldevex.common.sdk.org.metova.mobile.rt.net.MobileHttpConfigurer;
import com.eldevex.common.sdk.org.metova.mobile.rt.net.NetworkPath;
import com.eldevex.common.sdk.org.metova.mobile.util.unit.time.ExecutionProfile;

import java.io.IOException;

public class HttpConfigurer extends MobileHttpConfigurer {
	
	/**
	 * Status code given to the synthesized response when the sender throws or returns null. It
	 * lies outside the range of real HTTP status codes.
	 */
	public static final int HTTP_EXCEPTION = -1;
	
	private Logger log = Logger.getLogger(HttpConfigurer.class);

	@Override
	public HttpConnection openNetworkPath(HttpRequest request, ExecutionProfile ep) throws IOException {
		NetworkPath np = null;
		int networkPathId = request.getNetworkPath();
		np = NetworkPath.getNetworkPath(networkPathId);
		
		// A null lookup result ends the call with an IOException before anything is logged or
		// opened.
		if (np == null) {
			throw new IOException("Unknown or no available network path.  Cannot open the connection.");
		}
		log.info("Opening network connection with type: " + NetworkPath.getNetworkName(np.getId()));
		return (HttpConnection) np.openConnection(request, ep);
	}
	
	@Override
	public HttpConnection openNetworkPath(HttpRequest request, int networkIndex, ExecutionProfile ep) throws IOException {
		return this.openNetworkPath(request, ep);
	}
	
	@Override
	public HttpResponse send(HttpSender httpSender, HttpRequest httpRequest) {
		ExecutionProfile ep = new ExecutionProfile("HttpConfigurer.send()");
		ep.start();
		
		HttpResponse httpResponse = null;
		
		// A nested step times only the sender call, and endLastStarted closes it before the outer
		// profile is ended below.
		ep.start("httpSender.send()");
		try {
			httpResponse = httpSender.send(httpRequest, ep);
		} catch(Throwable t) {
			log.info("Caught an exception while making initial connection. ", t);
		}
		ep.endLastStarted();
		
		// A null response covers both a thrown exception and a sender that returned null. Either
		// way the caller gets a non-null response with code -1.
		if(httpResponse == null) { // Exception
			httpResponse = new HttpResponse();
			httpResponse.setCode(HttpConfigurer.HTTP_EXCEPTION);
			httpResponse.setValue("No network path available");
		}
		
		ep.end();
		httpResponse.setExecutionProfile(ep);
		
		return httpResponse;
	}
	
	public HttpResponse send(HttpSender httpSender, HttpRequest httpRequest, boolean saveNewPreferenceOnFailure) {
		ExecutionProfile ep = new ExecutionProfile("HttpConfigurer.send()");
		ep.start();
		int originalPath = httpRequest.getNetworkPath();
		HttpResponse httpResponse = null;
		
		// Holding the class lock lets only one send through this overload run at a time across all
		// instances, and any code synchronizing on the same class object waits as well.
		synchronized(MobileHttpConfigurer.class) {
			try {
				httpResponse = httpSender.send(httpRequest, ep);
			} catch(Throwable t) {
				log.info("Caught an exception while making initial connection.", t);
			}
		}

		if(httpResponse == null) { // Exception
			httpResponse = new HttpResponse();
			httpResponse.setCode(HttpConfigurer.HTTP_EXCEPTION);
			httpResponse.setValue("No network path available");
			// The profile is attached here and again after ep.end() below. Both calls set the same
			// object, so the caller sees the ended profile.
			httpResponse.setExecutionProfile(ep);
		}
		
		// If the sender changed the request's network path while trying, a failed reply restores
		// the path captured at the start, so a retry begins from the same path.
		if(!httpResponse.wasSuccessful()) {
			httpRequest.setNetworkPath(originalPath);
		}
		
		ep.end();
		httpResponse.setExecutionProfile(ep);
		
		return httpResponse;
	}
	
	@Override
	public boolean isPlatformSupportsActiveFailover() {
		return false;
	}
	
}
