package com.eldevex.common.sdk.org.metova.mobile.net;

import com.eldevex.common.sdk.javax.microedition.io.HttpConnection;
import com.eldevex.common.sdk.m.java.util.Iterator;
import com.eldevex.common.sdk.m.java.util.LinkedList;
import com.eldevex.common.sdk.m.java.util.ListIterator;
import com.eldevex.common.sdk.m.org.apache.log4j.Logger;
import com.eldevex.common.sdk.org.metova.mobile.net.cookies.CookieStore;
import com.eldevex.common.sdk.org.metova.mobile.rt.net.MobileHttpSender;
import com.eldevex.common.sdk.org.metova.mobile.util.io.IOProgressListener;
import com.eldevex.common.sdk.org.metova.mobile.util.unit.time.ExecutionProfile;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * This class contains a list of utility methods to help with a {@link HttpRequest} 
 * and a {@link HttpResponse}
 */

public class HttpClient {
	private static Logger log = Logger.getLogger(HttpClient.class);

	public static final int HTTP_EXCEPTION = -1;

	/**
	 * A single sender is shared by all static sends.
	 */
	private static final HttpSender httpSender = MobileHttpSender.instance();

	// Cannot instantiate HttpClient class
	private HttpClient() {
		// Cannot instantiate HttpClient class
	}

	public static HttpSender getHttpSender() {
		return httpSender;
	}

	/**
	 * Convenience method that will not pass the request and callback class to a
	 * queue. This method will call send(httpRequest, (IOProgressListener) null)
	 * 
	 * @param httpRequest
	 *            The {@link HttpRequest} object
	 * 
	 * @return The send(httpRequest, (IOProgressListener) null) response.
	 */
	public static HttpResponse send(HttpRequest httpRequest) {
		// With a null listener, this still creates a profile named after the url.
		return send(httpRequest, (IOProgressListener) null);
	}

	/**
	 * Convenience method that will not pass the request and callback class to a
	 * queue. This method will create an {@link ExecutionProfile} named after the
	 * request's url and call send(httpRequest, executionProfile, ioProgressListener)
	 * 
	 * @param httpRequest
	 *            The {@link HttpRequest} object
	 * @param ioProgressListener
	 *            ioProgressListener
	 * 
	 * @return The send(httpRequest, executionProfile, ioProgressListener) response.
	 */
	public static HttpResponse send(HttpRequest httpRequest, IOProgressListener ioProgressListener) {
	  ExecutionProfile ep = new ExecutionProfile(httpRequest.getUrl());
		HttpResponse response = send(httpRequest, ep, ioProgressListener);
		return response;
	}

	/**
	 * This method will use the {@link HttpSender} to send the request and will
	 * return the result as a {@link HttpResponse} object for the caller to
	 * interpret how they choose.
	 * 
	 * This would be a useful send method when you want to handle the request
	 * differently based on the {@link HttpResponse} code returned.
	 * 
	 * You can also use the {@link ExecutionProfile} to track the response time.
	 * 
	 * @param httpRequest
	 *            The {@link HttpRequest} object
	 * @param ioProgressListener
	 *            {@link IOProgressListener}, currently not used
	 * 
	 * @return The {@link HttpResponse} of sending to the URL specified in the
	 *         {@link HttpRequest#getUrl()}
	 */
	public static HttpResponse send(HttpRequest httpRequest, ExecutionProfile executionProfile, 
	    IOProgressListener ioProgressListener) {
	    // The profile is started before the send and ended after, so the timing covers the whole
	    // sender call. An exception from the sender leaves it unended.
	    executionProfile.start();
		HttpResponse httpResponse = httpSender.send(httpRequest, executionProfile);
		httpResponse.setExecutionProfile(executionProfile);
		executionProfile.end();
		
		return httpResponse;
	}
	
	/**
	 * This method will read the headers from the {@link HttpConnection},
	 * lower-casing their names, and will call
	 * {@link HttpResponse#setHeaderList(LinkedList)} passing in the list
	 * of headers read
	 * 
	 * @param httpResponse
	 *            The object you will be populating the headers on
	 * @param httpConnection
	 *            The HttpConnection to retrieve the headers from
	 * @throws IOException
	 *             If the headers cannot be read from the connection
	 */
	public static void getConnectionHeaders(HttpResponse httpResponse,
			HttpConnection httpConnection) throws IOException {
		LinkedList headers = new LinkedList();
		// Names are lower-cased on read, so lookups on the stored list may compare in lower case.
		for (int i = 0; httpConnection.getHeaderFieldKey(i) != null; i++) {
			final String headerName = httpConnection.getHeaderFieldKey(i)
					.toLowerCase();
			final String headerValue = httpConnection.getHeaderField(i);
			final Parameter param = new Parameter(headerName, headerValue);
			headers.add(param);
		}
		httpResponse.setHeaderList(headers);
	}
	
	/**
	 * This method will log all of the response headers for debugging
	 * @param httpResponse Http response already populated
	 */
	public static void logResponseDetails(HttpResponse httpResponse) {

		// The early return runs only when debug is on, so nothing is scanned otherwise.
		if (log.isDebugEnabled()) {
			LinkedList headerList = httpResponse.getHeaderList();
			if (headerList == null || headerList.size() <= 0) {
				return;
			}
			
			for (ListIterator headerIterator = headerList.listIterator(); headerIterator.hasNext();) {
				Parameter p = (Parameter) headerIterator.next();
				String name = p.getName();

				if (log.isDebugEnabled()) {
					log.debug("Header = ["+name+"], Value = ["+p.getValue()+"]");
				}
			}
		}
	}
	
	public static void saveCookies(HttpRequest request, HttpResponse response,
	    ExecutionProfile executionProfile) throws URISyntaxException {
	  // The start and end calls bracket the method, including when there are no headers. A bad url
	  // throws URISyntaxException before the end call runs.
	  executionProfile.startExecutionProfile("Save Cookies");
		if (response != null && response.getHeaderList() != null && response.getHeaderList().size() > 0) {
			Iterator iterator = response.getHeaderList().iterator();
			while (iterator.hasNext()){
				Parameter p = (Parameter)iterator.next();
				if (p.getName().equalsIgnoreCase("set-cookie")){
				  executionProfile.start(p.getValue());
					// Each Set-Cookie header is stored against the host of the request url, not of
					// any redirect target.
					CookieStore.instance().setCookie(new URI(request.getUrl()).getHost(), p.getValue(), executionProfile);
					executionProfile.endLastStarted();
				}
			}
		}
		
		executionProfile.endExecutionProfile("Save Cookies");
	}
	
	public static String getHeader(HttpResponse response, String name) {
		
		// This returns the first header that matches ignoring case, or null if there is none.
		if (response == null || response.getHeaderList() == null || response.getHeaderList().size() <= 0) {
			return null;
		}
		
		Iterator iterator = response.getHeaderList().iterator();
		while (iterator.hasNext()){
			Parameter p = (Parameter)iterator.next();
			if (p.getName().equalsIgnoreCase(name)){
				return p.getValue();
			}
		}
		return null;
	}
	
	public void applyCookies(HttpRequest originalRequest) {
		httpSender.applyCookies(originalRequest);
  }
}
