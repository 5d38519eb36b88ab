/*
 * Handles the HTTP response to a payment submission. A status of 300 or more goes to
 * requestFailed, which opens the application's payment error activity for a 400 and only logs for
 * other codes. Any lower status counts as success: the body is read as the order ID, stored on the
 * PaymentDetails, and handed to a new PaymentStatusService to follow the order. Exceptions on
 * either path are logged and swallowed, so the caller gets no signal back.
 */
package com.eldevex.common.sdk.org.metova.android.payment.service.payment.billing;

import android.app.Activity;
import android.content.Intent;

import com.eldevex.common.sdk.org.metova.android.payment.service.processing.PaymentStatusService;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.util.ProvisionedPaymentApplications;
import com.eldevex.common.sdk.org.metova.mobile.payment.model.PaymentConfiguration;
import com.eldevex.common.sdk.org.metova.mobile.payment.model.PaymentDetails;
import com.eldevex.common.sdk.org.metova.mobile.util.io.IOUtility;
import com.eldevex.common.util.LogUtil;

import org.apache.http.HttpResponse;

public class PaymentResponseCallback {
    public static void handleResponse(HttpResponse response, PaymentDetails paymentDetails, PaymentConfiguration paymentConfiguration, Activity activity) {
        try {
            int responseCode = response.getStatusLine().getStatusCode();
            
            // Given both checks, this is true for any code of 300 or more. For example, 500 fails,
            // while 200 or even 199 falls to the success branch.
            if (RESPONSE_MIN < responseCode && responseCode >= RESPONSE_MAX) {
                // There was an error processing the request
                requestFailed(response, paymentDetails, paymentConfiguration, activity);
            } else {
                // The whole response body is used as the order ID.
                String orderId = IOUtility.getInputStreamAsString(response.getEntity().getContent());
                
                LogUtil.d("PaymentResponseCallback#handleResponse", "Received Order ID: " + orderId, activity);
                
                paymentDetails.setOrderId(orderId);
                
                // checkOrderStatus receives the same paymentDetails object, which now carries the
                // order ID set just above.
                PaymentStatusService processingStatus = new PaymentStatusService(activity);
                
                processingStatus.checkOrderStatus(orderId, paymentConfiguration, paymentDetails);
            }
        } catch (Throwable e) {
            LogUtil.e("PaymentResponseCallback#handleResponse", "Error while handling Payment Response", activity);
        }
    }
    
    /**
     * Reads the error body first so it can be logged in both branches. A failure anywhere in here
     * is logged and swallowed.
     */
    private static void requestFailed(HttpResponse response, PaymentDetails paymentDetails, PaymentConfiguration submittedConfiguration, Activity activity) {
        try {
            int responseCode = response.getStatusLine().getStatusCode();
            String responseValue = IOUtility.getInputStreamAsString(response.getEntity().getContent());
            
            // A 400 sends the user to the error activity; any other failing code is only logged.
            if (responseCode == 400) {
                LogUtil.w("PaymentResponseCallback#requestFailed", "Invalid data sent to the Payment Service.  Response Value: " + responseValue, activity);
                
                // The error activity class comes from the provisioned application. The details and
                // configuration are passed as their serialized string forms under the keys
                // PaymentDetails and PaymentConfiguration.
                Intent errorIntent = new Intent(activity, ProvisionedPaymentApplications.getApplication().getPaymentErrorActivity());
                
                errorIntent.putExtra("PaymentDetails", paymentDetails.serialize().toString());
                errorIntent.putExtra("PaymentConfiguration", submittedConfiguration.serialize().toString());
                
                activity.startActivity(errorIntent);
            } else {
                LogUtil.i("PaymentResponseCallback#requestFailed", "Could not contact Payment Service.\nResponse Code: " + responseCode + "\nResponse Value: "
                        + responseValue, activity);
            }
        } catch (Throwable e) {
            LogUtil.e("PaymentResponseCallback#requestFailed", "Error while handling failed Payment request", activity);
        }
    }
    
    private static final int RESPONSE_MIN = 200;
    private static final int RESPONSE_MAX = 300;
}
