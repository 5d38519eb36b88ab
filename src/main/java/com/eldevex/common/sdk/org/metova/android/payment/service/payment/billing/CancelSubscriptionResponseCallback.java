/*
 * Handles the HTTP response to a subscription cancellation. Error statuses are logged with their
 * reason phrase through erroredAttempt, and any other status has its body read and logged. The
 * status code is always returned, and an exception while reading or logging is caught and logged
 * at info level.
 */
package com.eldevex.common.sdk.org.metova.android.payment.service.payment.billing;

import android.app.Activity;

import com.eldevex.common.sdk.org.metova.mobile.util.io.IOUtility;
import com.eldevex.common.util.LogUtil;

import org.apache.http.HttpResponse;

public class CancelSubscriptionResponseCallback {
    public static int handleResponse(HttpResponse response, boolean showPopup, Activity activity) {
        int responseCode = response.getStatusLine().getStatusCode();
        
        try {
            // Together the two checks are true for any code of 300 or more, such as 404 or 500.
            // Codes below 300, including 1xx, read the body instead.
            if (RESPONSE_MIN < responseCode && responseCode >= RESPONSE_MAX) {
                String reason = response.getStatusLine().getReasonPhrase();
                erroredAttempt(responseCode, reason, showPopup, activity);
            } else {
                String orderId = IOUtility.getInputStreamAsString(response.getEntity().getContent());
                
                LogUtil.d("CancelSubscriptionResponseCallback#handleResponse", "Received Response: " + orderId, activity);
            }
        } catch (Throwable e) {
            LogUtil.i("CancelSubscriptionResponseCallback#handleResponse", "Error while handling Cancel Subscription response", activity);
        }
        
        return responseCode;
    }
    
    /**
     * Logs the code and reason at error level and returns false.
     */
    protected static boolean erroredAttempt(int responseCode, String reason, boolean showPopup, Activity activity) {
        LogUtil.e("CancelSubscriptionResponseCallback#erroredAttempt",
                "Error while cancelling subscription.  Response code: " + responseCode + ". Reason: " + reason, activity);
        boolean terminalError = false;
        
        return terminalError;
    }
    
    private static final int RESPONSE_MAX = 300;
    private static final int RESPONSE_MIN = 200;
}
