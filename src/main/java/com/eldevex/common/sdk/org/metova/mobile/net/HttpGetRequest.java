/*
 * A request whose method is always GET, while the url is kept by the HttpRequest base.
 */
package com.eldevex.common.sdk.org.metova.mobile.net;

public class HttpGetRequest extends HttpRequest {

    public HttpGetRequest() {
        // Empty constructor.
    }

    public HttpGetRequest(String url) {
        super(url);
    }

    public String getMethod() {
        return "GET";
    }
}
