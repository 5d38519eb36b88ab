/*
 * Polls the payment server for one order's status from a timer thread and acts on the reply.
 * getOrderStatusTimerTask is called from the inherited checkOrderStatus flow. Each run sends a GET
 * to the order's status path, reads the whole body as text, and branches on the HTTP code and on
 * substrings of that body. An accepted order first triggers a license update, then the
 * configuration and the payment details, with the card data removed, are persisted. Every failure,
 * including exceptions, ends only in a log entry.
 */
package com.eldevex.common.sdk.org.metova.android.payment.service.processing;

import android.app.Activity;
import android.util.Log;

import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.license.AndroidLicenseService;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.util.ProvisionedPaymentApplications;
import com.eldevex.common.sdk.org.metova.mobile.payment.model.PaymentConfiguration;
import com.eldevex.common.sdk.org.metova.mobile.payment.model.PaymentConfigurationStore;
import com.eldevex.common.sdk.org.metova.mobile.payment.model.PaymentDetails;
import com.eldevex.common.sdk.org.metova.mobile.payment.model.PaymentDetailsStore;
import com.eldevex.common.sdk.org.metova.mobile.payment.service.payment.processing.AbstractPaymentStatusService;
import com.eldevex.common.sdk.org.metova.mobile.util.io.IOUtility;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;

import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PaymentStatusService extends AbstractPaymentStatusService {
  
  private Activity activity;
  
  public PaymentStatusService(Activity activyObject) {
    this.setActivity(activyObject);
  }
  
  @Override
  protected TimerTask getOrderStatusTimerTask(final String orderId, final PaymentConfiguration paymentConfig, final PaymentDetails paymentDetails, final boolean retry) {
    TimerTask timerTask = 
    new TimerTask() {
      
      @Override
      public void run() {
        
        try {
          String serviceUrl = ProvisionedPaymentApplications.getApplication().getPaymentServiceUrl();
          // Only "order/" is appended, so the service URL must already end with a separator; for
          // order 42 the path ends in order/42/status.
          String urlString = serviceUrl + "order/" + orderId + "/status";
          
          HttpGet request = new HttpGet(urlString);
          HttpClient client = new DefaultHttpClient();
          HttpResponse response = client.execute(request);
          
          int statusCode = response.getStatusLine().getStatusCode();
          String responseValue = IOUtility.getInputStreamAsString(response.getEntity().getContent());
          
          // Both 200 and 201 count as a valid reply; the outcome is then decided from the body
          // text, not from the code.
          if(statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_CREATED) {
            // With retry true, a Processing reply triggers one more check with retry false; if
            // that check runs this task again, a second Processing reply skips this branch and is
            // logged as a failed transaction.
            if(retry && Text.contains(responseValue, "order_status=Processing")) {
              LogUtil.d("PaymentStatusService#getOrderStatusTimerTask", "Retrying order status check for order: " + orderId, ProvisionedPaymentApplication.getContext());
              checkOrderStatus(orderId, paymentConfig, paymentDetails, false);
            }
            else {
              LogUtil.d("PaymentStatusService#getOrderStatusTimerTask", "Order update response from server for order " + orderId + ": " + responseValue, ProvisionedPaymentApplication.getContext());
               if(Text.contains(responseValue, "order_status=Processed succesfully")) {
                LogUtil.d("PaymentStatusService#getOrderStatusTimerTask", "Processing/pre-validation approved. Requesting license update before notifying the user.", ProvisionedPaymentApplication.getContext());
                // The license update runs before anything is persisted; if onPaymentAccepted
                // throws, the catch below logs it and neither the configuration nor the details
                // are stored.
                AndroidLicenseService licenceService = new AndroidLicenseService();
                
                licenceService.onPaymentAccepted();
                
                // Store the configuration and the details without the card data.
                PaymentConfigurationStore.instance().persist(paymentConfig);
                // The card number and verification code are blanked on the object the caller
                // passed in, so the caller's reference sees the change too. The agreement code and
                // order id are then set before persisting.
                paymentDetails.setCreditCardNumber("");
                paymentDetails.setCreditCardVerificationCode("");
                paymentDetails.setAgreementCode(paymentConfig.getAgreementCode());
                paymentDetails.setOrderId(orderId);
                PaymentDetailsStore.instance().persist(paymentDetails);
              } // If it wasn't "Processed succesfully", then it failed.
              else {
                Log.i("PaymentStatusService#getOrderStatusTimerTask", "The transaction failed:\n" +
                           "Order: " + orderId + "\n" +
                           "Status: " + responseValue);
              }
            }
          } // Anything other than 200/201 is an invalid response.
          else {
            LogUtil.w("PaymentStatusService#getOrderStatusTimerTask", "Invalid response code from server:\n" +
                           "Code: " + statusCode + "\n" +
                           "Value: " + responseValue + "\n" +
                           "Order: " + orderId,
                           ProvisionedPaymentApplication.getContext());
          }
        }
        catch (Throwable t) {
          // Catching Throwable keeps any network, parsing or license error inside run(); an
          // exception leaving a java.util.Timer task would stop that timer's thread.
          Log.e("PaymentStatusService#getOrderStatusTimerTask", "Error while getting order status", t);
        }
        
      }
    };
    
    return timerTask;
  }

  private void setActivity(Activity activity) {
    this.activity = activity;
  }

  private Activity getActivity() {
    return activity;
  }

}
