package com.eldevex.common.sdk.org.metova.mobile.net;

import com.eldevex.common.sdk.org.metova.mobile.util.unit.time.ExecutionProfile;

/**
 * Provide a modular entry point to send a request.
 */
public interface HttpSender {

    public HttpResponse send(HttpRequest request, ExecutionProfile executionProfile);


    public void applyCookies(HttpRequest request);

}
