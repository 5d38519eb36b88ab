/*
 * Fetches the payment service configuration with a blocking HTTP GET on the calling thread and
 * passes the response to PaymentConfigurationRequestCallback. The URL is built from the given
 * domain, the provisioned application's module name and the device ID.
 */
package com.eldevex.common.sdk.org.metova.android.payment.service.payment.configuration;

import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.util.ProvisionedPaymentApplications;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileDevice;
import com.eldevex.common.util.LogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PaymentServiceConfigurationService {
    public static void requestPaymentServiceConfiguration(String domainURL) {
        LogUtil.i("PaymentServiceConfigurationService#requestPaymentServiceConfiguration",
                "Queueing request for new PaymentServiceConfiguration details from the Payment Services server.", ProvisionedPaymentApplication.getContext());

        // domainURL is appended as it is, so it needs a trailing slash. For a domain D/ and module
        // m, the final URL is
        // D/application/m/paymentServiceConfiguration/?deviceExternalId=ID&referrerUrl=.
        StringBuffer urlstrBuffer = new StringBuffer();
        
        urlstrBuffer.append(domainURL);
        urlstrBuffer.append("application/");
        urlstrBuffer.append(ProvisionedPaymentApplications.getApplication().getModuleName());
        urlstrBuffer.append("/paymentServiceConfiguration/");

        String urlstr = urlstrBuffer.toString();
        
        urlstr = urlstr + "?deviceExternalId=" + MobileDevice.instance().getDeviceId() + "&";
        urlstr = urlstr + "referrerUrl=";

        HttpGet httpGet = new HttpGet(urlstr);
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse response = null;
        try {
            // If execute throws, response stays null and is still passed on; the callback then
            // logs its own read failure.
            response = httpClient.execute(httpGet);
        } catch (Throwable t) {
            LogUtil.e("PaymentServiceConfigurationService#requestPaymentServiceConfiguration", "Failed to send PaymentServiceConfiguration request", ProvisionedPaymentApplication.getContext());
        }
        
        PaymentConfigurationRequestCallback.handleResponse(response);
    }
}
