/*
 * Reads a payment service configuration response as XML text and parses it with
 * AndroidPaymentServiceConfigurationParser. Each failure stage is logged separately: an unreadable
 * body, text that Text.isNull rejects, a parse exception, and a parse that yields null. The parsed
 * object is only checked here; it is neither returned nor kept.
 */
package com.eldevex.common.sdk.org.metova.android.payment.service.payment.configuration;

import android.util.Log;

import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.mobile.payment.model.PaymentServiceConfiguration;
import com.eldevex.common.sdk.org.metova.mobile.util.io.IOUtility;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;

import org.apache.http.HttpResponse;

public class PaymentConfigurationRequestCallback {
    public static void handleResponse(HttpResponse response) {
        
        // Declared before the try so the check below can still run after a failed read. A null
        // response, as passed on after a failed request, throws on getEntity and lands in the
        // catch.
        String paymentServiceConfigurationXml = "";
        
        try {
            paymentServiceConfigurationXml = IOUtility.getInputStreamAsString(response.getEntity().getContent());
        } catch (Throwable t) {
            LogUtil.e("PaymentConfigurationRequestCallback#handleResponse", "Error while getting PaymentServiceConfigurationResponse: ", ProvisionedPaymentApplication.getContext());
        }

        if (!Text.isNull(paymentServiceConfigurationXml)) {
            PaymentServiceConfiguration paymentServiceConfiguration = null;
            
            try {
                paymentServiceConfiguration = new AndroidPaymentServiceConfigurationParser().parse(paymentServiceConfigurationXml);
            } catch (Throwable t) {
                LogUtil.e("PaymentConfigurationRequestCallback#handleResponse", "Could not parse payment service configuration from XML: " + paymentServiceConfigurationXml, ProvisionedPaymentApplication.getContext());
            }
            
            // Reached both when the parser threw and when it returned null, so a parse exception
            // produces two log lines.
            if(paymentServiceConfiguration == null) {
                LogUtil.w("PaymentConfigurationRequestCallback#handleResponse", "Null payment service configuration parsed from XML: " + paymentServiceConfigurationXml, ProvisionedPaymentApplication.getContext());
            }
        } else {
            Log.w("PaymentConfigurationRequestCallback#handleResponse", "Null response received from payment service configuration request.");
        }
    }
}
