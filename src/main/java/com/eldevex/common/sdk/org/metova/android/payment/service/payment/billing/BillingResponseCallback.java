/*
 * Handles the HTTP response to a billing request. On a 2xx status it reads the body and logs it,
 * blanks the card number and verification code on the given PaymentDetails, and persists them
 * through PaymentDetailsStore. The status code is returned whatever happened, so callers judge
 * success from it.
 */
package com.eldevex.common.sdk.org.metova.android.payment.service.payment.billing;

import android.app.Activity;
import android.util.Log;

import com.eldevex.common.sdk.org.metova.mobile.payment.model.PaymentDetails;
import com.eldevex.common.sdk.org.metova.mobile.payment.model.PaymentDetailsStore;
import com.eldevex.common.sdk.org.metova.mobile.util.io.IOUtility;
import com.eldevex.common.util.LogUtil;

import org.apache.http.HttpResponse;

public class BillingResponseCallback {
    public static int handleResponse(HttpResponse response, PaymentDetails paymentDetails, Activity activity) {
        int responseCode = response.getStatusLine().getStatusCode();
        
        // Only codes 200 through 299 take this branch. For example, 201 is handled here, while 300
        // or 404 go straight to the return with paymentDetails untouched.
        if (responseCode >= 200 && responseCode < 300) {
            try {
                String orderId = IOUtility.getInputStreamAsString(response.getEntity().getContent());
                
                LogUtil.i("BillingResponseCallback#handleResponse", "Received Response: " + orderId, activity);
                
                //scrub the paymentDetails and place them in the persistent store.
                paymentDetails.setCreditCardNumber("");
                paymentDetails.setCreditCardVerificationCode("");
                
                PaymentDetailsStore.instance().persist(paymentDetails);
                
            } catch (Throwable t) {
                // Any failure while reading, logging or persisting is logged and swallowed. If
                // persisting is what failed, the card fields have already been blanked.
                Log.e("BillingResponseCallback#handleResponse", "Error while handling billing response", t);
            }
        }
        
        return responseCode;
    }
}
