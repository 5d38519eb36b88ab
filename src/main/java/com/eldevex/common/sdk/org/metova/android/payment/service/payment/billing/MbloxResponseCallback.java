/*
 * Checks an HTTP response status. Codes of 300 or more are passed to erroredAttempt, which returns
 * false; every other code, like any exception, has no effect.
 */
package com.eldevex.common.sdk.org.metova.android.payment.service.payment.billing;

import android.app.Activity;

import org.apache.http.HttpResponse;

public class MbloxResponseCallback {
    public static void handleResponse(HttpResponse response, Activity activity) {
        try {
            // The status line is read inside the try, so a null response is ignored like any other
            // failure.
            int responseCode = response.getStatusLine().getStatusCode();
            
            if (RESPONSE_MIN < responseCode) {
                if (responseCode >= RESPONSE_MAX) {
                    erroredAttempt(responseCode, activity);
                }
            }
        } catch (Throwable t) {
            // failures are ignored
        }
    }
    
    protected static boolean erroredAttempt(int responseCode, Activity activity) {
        boolean terminalError = false;
        
        return terminalError;
    }
    
    private static final int RESPONSE_MIN = 200;
    private static final int RESPONSE_MAX = 300;
}
