/*
 * Turns a subscription information response into a broadcast. SubscriptionParser parses the body
 * into a fresh PaymentDetails and a JSON summary, and that JSON is sent as a string extra on an
 * ORDER_INTENT broadcast limited to this app's package. A parse failure still broadcasts, with the
 * exception message added under exceptionText. A failure to read the body is only logged.
 */
package com.eldevex.common.sdk.org.metova.android.payment.service.payment.update;

import android.content.Context;
import android.content.Intent;

import com.eldevex.common.sdk.org.metova.mobile.payment.model.PaymentDetails;
import com.eldevex.common.sdk.org.metova.mobile.util.io.IOUtility;
import com.eldevex.common.util.LogUtil;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class SubscriptionInformationCallback {
	public static final String ORDER_INTENT = "com.eldevex.android.intent.orderIntent";
	public static final String ORDER_STRING_EXTRA = "orderJSONString";
	
	public static void handleResponse(HttpResponse response, String responseCallback, Context context) {
		try {
			String returnFromXMLParser = IOUtility.getInputStreamAsString(response.getEntity().getContent());

			LogUtil.i("SubscriptionInformationCallback#handleResponse", "Received Subscription Information Response: " + returnFromXMLParser, context);
			if (returnFromXMLParser!= null) {
				PaymentDetails paymentDetails = new PaymentDetails();
				
				JSONObject jsonWrapperForCallback = new JSONObject();
				try {
					SubscriptionParser.parsePaymentDetailsResponse(paymentDetails, jsonWrapperForCallback, returnFromXMLParser);
				} catch (Exception e) {
					LogUtil.e("SubscriptionInformationCallback#handleResponse", "Error parsing transaction response", context);
					e.printStackTrace();
					// Only Exception is caught here. An Error from the parser skips this block,
					// but the finally still broadcasts and the outer catch then logs it.
					jsonWrapperForCallback.put("exceptionText", e.getMessage());
				} finally {

					Intent transactionIntent = new Intent(ORDER_INTENT);
					// setPackage keeps the broadcast within this application's package.
					transactionIntent.setPackage(context.getPackageName());
					transactionIntent.putExtra(ORDER_STRING_EXTRA, jsonWrapperForCallback.toString());
					
					context.sendBroadcast(transactionIntent);
				}
			}
		} catch (Throwable t) {
			LogUtil.e("SubscriptionInformationCallback#handleResponse", "Error handing subscription information response", context);
			t.printStackTrace();
		}
	}
}
