package com.eldevex.common.sdk.org.metova.mobile.net;

import com.eldevex.common.sdk.m.org.apache.log4j.Logger;

/**
 * This {@link HttpRequest} will force the {@link #getMethod()} to return
 * POST and return {@link #getContentType()} of
 * application/x-www-form-urlencoded and will
 * returned a parameter encoded byte[] to {@link #getData()}.
 * 
 *
 */
public class HttpFormPostRequest extends HttpPostRequest {

    public HttpFormPostRequest() {
        // default constructor
    }

    public HttpFormPostRequest(String url) {
        // The empty body is a placeholder. getData builds the real body from the parameters.
        super(url, "application/x-www-form-urlencoded", new byte[] {});
    }

    public String getMethod() {
        return "POST";
    }

    public String getContentType() {
        return "application/x-www-form-urlencoded";
    }

    public boolean isParametersInURL() {
        return false;
    }

    public byte[] getData() {
        try {
            // Parameters go in the body without a leading '?', encoded with the platform default
            // charset.
            return Http.getParameters(this, false).getBytes();
        } catch (Throwable t) {
            Logger log = Logger.getLogger(HttpFormPostRequest.class);
            log.warn("", t);
            // An encoding failure becomes unchecked, because getData declares no exceptions.
            throw new IllegalStateException("Unable to encode parameters as Url due to "
                    + t.getClass().getName() + ". " + t.getMessage());
        }
    }
}
