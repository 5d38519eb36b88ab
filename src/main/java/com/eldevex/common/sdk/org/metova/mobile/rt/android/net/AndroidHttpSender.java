/*
 * Sends an HttpRequest through the Apache HttpClient and converts the reply into the SDK's
 * HttpResponse. send builds an anonymous entity-enclosing request whose method and URI are read
 * from the SDK request each time they are asked for. It copies every header and attaches a byte
 * body with its content type for a POST that carries data. A response handler then copies the
 * status code, first Content-Type, whole body and all headers into a new HttpResponse. Protocol
 * and I/O failures are printed and turned into an errored response by the base class, and
 * applyCookies does nothing.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.android.net;

import com.eldevex.common.sdk.m.java.util.LinkedList;
import com.eldevex.common.sdk.org.metova.mobile.net.HttpPostRequest;
import com.eldevex.common.sdk.org.metova.mobile.net.HttpRequest;
import com.eldevex.common.sdk.org.metova.mobile.net.HttpResponse;
import com.eldevex.common.sdk.org.metova.mobile.net.Parameter;
import com.eldevex.common.sdk.org.metova.mobile.rt.net.MobileHttpSender;
import com.eldevex.common.sdk.org.metova.mobile.util.io.IOUtility;
import com.eldevex.common.sdk.org.metova.mobile.util.unit.time.ExecutionProfile;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class AndroidHttpSender extends MobileHttpSender {
	
	@Override
	public void applyCookies(HttpRequest request) { }
	
	@Override
	public HttpResponse send(final HttpRequest httpRequest, ExecutionProfile ep) {
		// A new client is created on every call, so no connections or cookies carry over between
		// sends.
		HttpClient client = new DefaultHttpClient();
		
		// Adapts the request's method, URL and headers, and the body of a POST.
		HttpEntityEnclosingRequestBase request = new HttpEntityEnclosingRequestBase() {
			@Override
			public String getMethod() {
				return httpRequest.getMethod();
			}
			
			@Override
			public URI getURI() {
				// A malformed URL surfaces as a RuntimeException wrapping the URISyntaxException.
				// Neither catch below handles it, so it leaves send; in HttpConfigurer.send it
				// lands in the Throwable handler.
				try {
					return new URI(httpRequest.getUrl());
				} catch (URISyntaxException e) {
					throw new RuntimeException(e);
				}
			}
		};
		// Headers are copied by key from the request's table, so each name is added once with the
		// value stored under it.
		Enumeration names = httpRequest.getHeaders().keys();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			request.addHeader(name, (String) httpRequest.getHeaders().get(name));
		}
		// Only an HttpPostRequest with non-null data gets a body. Any other request, or a POST
		// whose data is null, is sent with no entity.
		if (httpRequest instanceof HttpPostRequest) {
			HttpPostRequest postRequest = (HttpPostRequest) httpRequest;
			if (postRequest.getData() != null) {
				ByteArrayEntity entity = new ByteArrayEntity(postRequest.getData());
				entity.setContentType(postRequest.getContentType());
				request.setEntity(entity);
			}
		}
		
		try {
			return (HttpResponse) client.execute(request, new ResponseHandler() {
				
				@Override
				public Object handleResponse(org.apache.http.HttpResponse response) throws ClientProtocolException, IOException {
					HttpResponse httpResponse = new HttpResponse();
					httpResponse.setCode(response.getStatusLine().getStatusCode());
					
					// If several Content-Type headers arrive, only the first is used; with none,
					// the content type stays unset.
					Header[] headers = response.getHeaders("Content-Type");
					if (headers != null && headers.length > 0) {
						String contentType = headers[0].getValue();
						httpResponse.setContentType(contentType);
					}
					
					// A response without an entity carries an empty body.
					HttpEntity entity = response.getEntity();
					byte[] data = new byte[0];
					if (entity != null) {
						InputStream stream = entity.getContent();
						data = IOUtility.getInputStreamAsByteArray(stream);
					}
					
					httpResponse.setData(data);
					// The text value is always the empty string, and the body is carried only in
					// the data bytes.
					httpResponse.setValue("");
					
					// Unlike Content-Type, every header is kept here in message order, duplicates
					// included, as name-value Parameter pairs.
					LinkedList allHeaders = new LinkedList();
					Header[] allHeadersArray = response.getAllHeaders();
					for (int i = 0; i < allHeadersArray.length; i++) {
						allHeaders.add(new Parameter(allHeadersArray[i].getName(), allHeadersArray[i].getValue()));
					}
					
					httpResponse.setHeaderList(allHeaders);
					
					return httpResponse;
				}
			});
		} catch (ClientProtocolException e) {
			// ClientProtocolException extends IOException, so this catch must precede the
			// IOException one. Both build the same errored response from the exception's class
			// name and message.
			e.printStackTrace();
			return createErroredResponse(ep, e.getClass().getName(), e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			return createErroredResponse(ep, e.getClass().getName(), e.getMessage());
		}
	}

}
