/*
 * Sends the app's payment requests over HTTP: billing details, new orders, subscription
 * cancellation, mBlox payment and cancellation, and subscription status checks. Each request
 * builds its URL by appending a path to a base URL, usually the current application's payment
 * service URL. It fills a browser-compatible multipart body with string parts from
 * createStringbody and runs the request on a new DefaultHttpClient. Any send failure is caught and
 * logged, and the request continues with a null response. The response, null or not, goes to a
 * matching callback class. Methods return either the callback's result or the HTTP status, with -1
 * when no response arrived.
 */
package com.eldevex.common.sdk.org.metova.android.payment.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.eldevex.common.sdk.org.metova.android.payment.service.payment.billing.BillingResponseCallback;
import com.eldevex.common.sdk.org.metova.android.payment.service.payment.billing.CancelSubscriptionResponseCallback;
import com.eldevex.common.sdk.org.metova.android.payment.service.payment.billing.MbloxResponseCallback;
import com.eldevex.common.sdk.org.metova.android.payment.service.payment.billing.PaymentResponseCallback;
import com.eldevex.common.sdk.org.metova.android.payment.service.payment.update.SubscriptionInformationCallback;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.license.AndroidLicenseService;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.persistent.LicenseStore;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.util.ProvisionedPaymentApplications;
import com.eldevex.common.sdk.org.metova.mobile.payment.model.PaymentConfiguration;
import com.eldevex.common.sdk.org.metova.mobile.payment.model.PaymentDetails;
import com.eldevex.common.sdk.org.metova.mobile.provisioning.model.license.License;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileDevice;
import com.eldevex.common.sdk.org.metova.mobile.util.CarrierNameUtil;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class PaymentService {

  /**
   * Marker that getErrorFieldsFromResponseValue searches for; the field names follow it directly,
   * after the equals sign.
   */
  private static final String BAD_FIELDS_PARAMETER = "bad_fields=";

  public static final String PAYMENT_CONFIGURATION = "paymentConfiguration";
  public static final String PAYMENT_DETAILS = "paymentDetails";


public static int submitBillingDetails(PaymentConfiguration paymentConfiguration, PaymentDetails paymentDetails, Activity activity) {

  String orderId = paymentDetails.getOrderId();
  String uriString = "order/" + orderId;
	
	String fullPath = ProvisionedPaymentApplications.getApplication().getPaymentServiceUrl() + uriString;
	
  HttpPost request = new HttpPost(fullPath);

  //Add each parameter to the request
  MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
  
  // Add agreement code
  entity.addPart("agreementCode", createStringbody(paymentConfiguration.getAgreementCode()));
  
  
  // Shared with submitPayment, so both requests carry the same device, address and card parts.
  // Here they follow the agreement code.
  addParts(paymentDetails, entity);
  
  request.setEntity(entity);


	HttpClient client = new DefaultHttpClient();
  HttpResponse response = null;

  // A send failure is only logged, so response stays null. The callback below still runs and
  // decides the outcome of a failed send.
  try {
    response = client.execute(request);
  } catch (Throwable t) {
    LogUtil.e("PaymentService#submitBillingDetails", "Failed to send update request", activity);
  }
  
  return BillingResponseCallback.handleResponse(response, paymentDetails, activity);
}

/**
 * Appends the device id, name, address, postal code, state and card parts to the given entity.
 * Callers must add any parts of their own before or after this call.
 */
private static void addParts(PaymentDetails paymentDetails, MultipartEntity entity) {
    entity.addPart("deviceId", createStringbody(MobileDevice.instance().getDeviceId()));

  entity.addPart("firstname", createStringbody(paymentDetails.getFirstName()));
  entity.addPart("lastname", createStringbody(paymentDetails.getLastName()));
  entity.addPart("address1", createStringbody(paymentDetails.getAddressLineOne()));
  entity.addPart("address2", createStringbody(paymentDetails.getAddressLineTwo()));
  entity.addPart("city", createStringbody(paymentDetails.getCity()));
  // The country code is optional and its part is left out when null, while every other part is
  // always added.
  if( paymentDetails.getCountryCode() != null){
    entity.addPart("countryCode", createStringbody(paymentDetails.getCountryCode()));
  }
    // Postal codes shorter than five characters are replaced by "00000". For example, "123" is
    // sent as "00000", while "37203" or "37203-1234" are sent unchanged.
    if(paymentDetails.getPostalCode().length() >= 5 ) {
		entity.addPart("zipcode", createStringbody(paymentDetails.getPostalCode()));
	} else {
		entity.addPart("zipcode", createStringbody("00000"));
	}
  entity.addPart("state", createStringbody(paymentDetails.getState()));
  entity.addPart("creditcardnumber", createStringbody(paymentDetails.getCreditCardNumber()));
  // Month and year are joined by string concatenation, so "07" and "2027" are sent as "072027"
  // with no separator.
  entity.addPart("creditcarddate", createStringbody(paymentDetails.getCreditCardExpirationMonth() + paymentDetails.getCreditCardExpirationYear()));
  entity.addPart("creditcardcode", createStringbody(paymentDetails.getCreditCardVerificationCode()));
}
  
  /**
   * Ensures the device holds a license, then posts the customer and card details to
   * application/<applicationCode>/agreement/<agreementCode>/order. It returns the HTTP status
   * rather than the callback's result.
   */
  public static int submitPayment( PaymentDetails paymentDetails, PaymentConfiguration paymentConfiguration,Activity activity) {

    /* Make sure there is a valid license on the device */
    License currentLicense = LicenseStore.instance().load();
    // A missing or invalid stored license is replaced by a temporary one before any network call,
    // so the order is sent with some license in place.
    if (currentLicense == null || !AndroidLicenseService.isLicenseValid(currentLicense)) {
      AndroidLicenseService.assignTemporaryLicense();
    }

    String agreementCode = paymentConfiguration.getAgreementCode();

    String paymentUrl = ProvisionedPaymentApplications.getApplication().getPaymentServiceUrl();
    
    // With application "app1" and agreement "basic", the path is
    // "application/app1/agreement/basic/order". It is appended to the service URL like the other
    // paths.
    String uriString = "application/" + paymentConfiguration.getApplicationCode() +
      "/agreement/" + agreementCode +
    "/order";
   String fullPath =  paymentUrl + uriString;
    HttpPost request = new HttpPost(fullPath);

    //Add each parameter to the request
    MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	addParts(paymentDetails, entity);
    request.setEntity(entity);

// Platform details are set as request parameters, separate from the multipart body built above.
request.getParams().setParameter("platformType", "ANDROID");

String platformVersion = MobileDevice.instance().getPlatformNumber();
if (!Text.isNull(platformVersion)) {
  request.getParams().setParameter("platformVersion", platformVersion);
}
String emailAddress ="";
if(!Text.isNull(emailAddress)){
  request.getParams().setParameter("primaryEmail", emailAddress);
}

// Phone number and platform version are only set when Text.isNull reports a value, so blank device
// values add no parameter.
String phoneNumber = MobileDevice.instance().getPhoneNumber();
if (!Text.isNull(phoneNumber)) {
  request.getParams().setParameter("phoneNumber", phoneNumber);
}

    HttpClient client = new DefaultHttpClient();
    HttpResponse response = null;

    try {
      response = client.execute(request);
    } catch (Throwable t) {
      LogUtil.e("PaymentService#submitPayment", "Failed to send update request", activity);
    }

    // The callback's return value is ignored; the status code below is what callers receive.
    PaymentResponseCallback.handleResponse(response, paymentDetails ,paymentConfiguration, activity);

    // -1 when the request could not be sent
    return response != null ? response.getStatusLine().getStatusCode() : -1;
  }
  
  /**
   * Create and attempt to send a cancel subscription request using the specified paymentDetails. 
   * @param paymentDetails
   * @return HTTP status code that resulted from request to cancel subscription.
   */
  public static int cancelSubscription(PaymentDetails paymentDetails,boolean showConfirmationPopup, Activity activity) {
    // Holds the result of CancelSubscriptionResponseCallback, which is the value returned to the
    // caller.
    int httpStatusCode;

    String orderId = paymentDetails.getOrderId();
    LogUtil.i("PaymentService#cancelSubscription", "Cancelling subscriptions with orderId: " + orderId, activity);

    String paymentUrl = ProvisionedPaymentApplications.getApplication().getPaymentServiceUrl();
    
    // Cancellation goes to order/<orderId>/cancel, and the device id is its only body part.
    String uriString = "order/" + orderId + "/cancel";
    String fullPath = paymentUrl + uriString;
    HttpPost request = new HttpPost(fullPath);

    //Add each parameter to the request
    MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
    entity.addPart("deviceId", createStringbody(MobileDevice.instance().getDeviceId()));
    request.setEntity(entity);

    HttpClient client = new DefaultHttpClient();
    HttpResponse response = null;

    try {
      response = client.execute(request);
    } catch (Throwable t) {
      LogUtil.e("PaymentService#cancelSubscription", "Failed to send update request", activity);
    }

    // The confirmation flag is passed through unchanged; the callback receives it along with a
    // possibly null response.
    httpStatusCode = CancelSubscriptionResponseCallback.handleResponse(response, showConfirmationPopup, activity);
    
    return httpStatusCode;
  }

  /**
   * Extract the comma separated field names following the bad fields parameter in a response value.
   * @param responseValue
   * @return the trimmed names of the rejected fields; empty if none were found.
   */
  public static List getErrorFieldsFromResponseValue(String responseValue) {
    // Always returns a list, empty when nothing is found, and never null. Each branch that finds
    // nothing only logs a warning.
    List errorFields = new ArrayList();
    String fields;
    String field;

    // Everything after "bad_fields=" is kept. For "status=400\nbad_fields=city, zipcode\nmore",
    // the remainder is "city, zipcode\nmore".
    fields = Text.substringAfter(responseValue, BAD_FIELDS_PARAMETER);

    if (!Text.isNull(fields)) {
      // Only the first line of the remainder is kept, so text after the field list is dropped. The
      // example becomes "city, zipcode".
      if (Text.contains(fields, Text.lineSeparator())) {
        fields = Text.substringBefore(fields, Text.lineSeparator());
      }

      if (!Text.isNull(fields)) {
        // The line is split on commas and each name is trimmed, so the example yields "city" and
        // "zipcode".
        List fieldsList = Text.getListFromXDelimitedString( fields, "," );

        if ((fieldsList != null) && (fieldsList.size() > 0)) {

          for(int i = 0; i < fieldsList.size(); i++) {
            field = (String)fieldsList.get(i);
            field = Text.trim( field );
            errorFields.add(field);
          }
        } else {
          Log.w("PaymentService#getErrorFieldsFromResponseValue", "No bad field names found in response value: " + responseValue);
        }
      } else {
        Log.w("PaymentService#getErrorFieldsFromResponseValue", "No bad field line found in response value: " + responseValue);
      }
    } else {
      Log.w("PaymentService#getErrorFieldsFromResponseValue", "No bad field parameter found in response value: " + responseValue);
    }

    return errorFields;
  }

	/* Checks the subscription with a GET request; the server response is handed to
	 * SubscriptionInformationCallback. On failure an order intent with status -1 is broadcast.
	 */
	public static void checkSubscriptionInformation(String url, int timeoutValue, String uriString, String bodyContents,Context context) {

		// The full address is url followed by uriString with no separator, so url must already end
		// where uriString begins.
		HttpGet request = new HttpGet( url + uriString);


	        //HttpParams
	        HttpParams httpParams = new BasicHttpParams();
	        // The same timeout applies to both connecting and waiting for data.
	        // HttpConnectionParams reads the value as milliseconds, and a value of 0 means no
	        // timeout.
	        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutValue);
	        HttpConnectionParams.setSoTimeout(httpParams, timeoutValue); 

	    HttpClient client = new DefaultHttpClient(httpParams);
	    HttpResponse response = null;

	    try {
	     	response = client.execute(request);
	    } catch (Exception e) {
		  	// Listeners for the order intent get a JSON failure report with httpStatusCode -1 and
		  	// the exception message. The code then falls through and still calls
		  	// SubscriptionInformationCallback with a null response.
		  	JSONObject callbackobject = new JSONObject();
			LogUtil.e("PaymentService#checkSubscriptionInformation", "Failed to send order request", context);
			e.printStackTrace();
			
				// This block has its own try because JSONObject.put throws a checked JSONException
				// and the broadcast may fail. A failure here is only logged.
				try {
				  callbackobject.put("httpStatusCode", -1);
				  callbackobject.put("exceptionText", e.getMessage());

					Intent orderIntent = new Intent("com.eldevex.android.intent.orderIntent");
					orderIntent.putExtra("orderJSONString", callbackobject.toString());
					context.sendBroadcast(orderIntent);
				} catch (Exception e2) {

					LogUtil.e("PaymentService#checkSubscriptionInformation", "Failed report error that occured attempting to send order request", context);
					e2.printStackTrace();
				}
	    }

	    //Handle Server Response
		String siteIdentifier = ".payments.example/";
		int startingIndex = url.indexOf(siteIdentifier);
		String rootUrl = url.substring(0, startingIndex + siteIdentifier.length()); // extract scheme and domain
		SubscriptionInformationCallback.handleResponse(response, rootUrl,context);
	}
  
  /**
   * Send an mBlox cancellation request for this device and carrier.
   * @param displayConfirmationMessage
   * @param activity
   * @return HTTP status code that resulted from the cancellation request
   */
  public static int cancelMbloxSubscription(boolean displayConfirmationMessage, Activity activity) {

    // Sends the device id and the normalized carrier to cancel the mBlox subscription, then runs
    // CancelSubscriptionResponseCallback with the given display flag. It returns the HTTP status,
    // not the callback's result.
    String paymentUrl = ProvisionedPaymentApplications.getApplication().getPaymentServiceUrl();
    String moduleCode = ProvisionedPaymentApplications.getApplication().getModuleName();
    
    String carrier = MobileDevice.instance().getCarrierName();
    // The raw carrier name goes through CarrierNameUtil before sending, as in submitMBloxPayment,
    // so both requests name the carrier the same way.
    carrier = CarrierNameUtil.getNormalizedCarrierName(carrier);

  	// The agreement segment is the module name prefixed with "mblox-". For module "news", the path
  	// ends "application/news/agreement/mblox-news/mblox/cancel".
  	String uriString = paymentUrl + "application/" + moduleCode + "/agreement/mblox-" + moduleCode + "/mblox/cancel";
    HttpPost request = new HttpPost(uriString);

    //Add each parameter to the request
    MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
    entity.addPart("deviceId", createStringbody(MobileDevice.instance().getDeviceId()));
    entity.addPart("carrier", createStringbody(carrier));
    
    request.setEntity(entity);

    HttpClient client = new DefaultHttpClient();
    HttpResponse response = null;

    try {
      response = client.execute(request);
    } catch (Throwable t) {
      LogUtil.e("PaymentService#cancelMbloxSubscription", "Failed to send mBlox cancellation", ProvisionedPaymentApplication.getContext());
      t.printStackTrace();
    }

    CancelSubscriptionResponseCallback.handleResponse(response, displayConfirmationMessage, activity);

    // -1 when the request could not be sent
    return response != null ? response.getStatusLine().getStatusCode() : -1;
  }
  
  /**
   * Submit an mBlox payment request using the current application's payment service url and module name.
   * @param agreementCode
   * @param activity
   * @return HTTP status code that resulted from the mBlox payment request
   */
  public static int submitMBloxPayment(String agreementCode, Activity activity) {
	// Takes the service URL and module name from the current application and delegates to the
	// four-argument overload.
	ProvisionedPaymentApplication application = ProvisionedPaymentApplications.getApplication();
    return submitMBloxPayment(agreementCode, application.getPaymentServiceUrl(), application.getModuleName(), activity);
  }

  // Submits an mBlox payment request for this device and carrier to the given payment service url.
  public static int submitMBloxPayment(String agreementCode, String paymentUrl, String moduleCode, Activity activity) {
    // The device id is sent as the deviceId part. It is stored under the name msisdn here.
    String msisdn = MobileDevice.instance().getDeviceId();
    String carrier = MobileDevice.instance().getCarrierName();
    carrier = CarrierNameUtil.getNormalizedCarrierName(carrier);


  	// With module "news" and agreement "gold", the URL is the service URL followed by
  	// "application/news/agreement/gold/mblox".
  	String uriString = paymentUrl + "application/" + moduleCode + "/agreement/" + agreementCode + "/mblox";

    HttpPost request = new HttpPost(uriString);

    //Add each parameter to the request
    MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
    entity.addPart("deviceId", createStringbody(msisdn));
    entity.addPart("carrier", createStringbody(carrier));
    request.setEntity(entity);

    HttpClient client = new DefaultHttpClient();
    HttpResponse response = null;

    try {
      response = client.execute(request);
    } catch (Throwable t) {
      LogUtil.e("PaymentService#submitMBloxPayment", "Failed to send mBlox payment", activity);
    }

    // MbloxResponseCallback gets the possibly null response; its outcome does not affect the
    // returned status.
    MbloxResponseCallback.handleResponse(response, activity);

    // -1 when the request could not be sent
    return response != null ? response.getStatusLine().getStatusCode() : -1;
  }
  
  /**
   * Wraps a string in a multipart body part. If construction throws, it logs at debug level and
   * returns null, and callers pass that null straight to addPart.
   */
  public static StringBody createStringbody(String string) {
    StringBody result = null;
    try {
      result = new StringBody(string);
    } catch (Throwable t) {
      LogUtil.d("PaymentService#createStringbody", "Unable to create StringBody for: " + string, ProvisionedPaymentApplication.getContext());
    }

    return result;
  }
}
