/*
 * Handles the HTTP reply to a device resync request. A 2xx reply is parsed into a
 * TransactionResponse; if its error code is zero, a background thread schedules a status inquiry
 * for the new request ID after the server-given wait interval, and no callback is sent at this
 * point. A non-zero code is only logged. Any other status sends the status code, reason phrase,
 * transaction ID and raw body back through the JavaScript interface.
 */
package com.eldevex.core.service;

import android.content.Context;

import com.eldevex.common.model.BlockInfo;
import com.eldevex.common.model.TransactionResponse;
import com.eldevex.common.sdk.org.metova.mobile.util.io.IOUtility;
import com.eldevex.common.sdk.org.metova.mobile.util.timer.Timers;
import com.eldevex.common.service.json.ResponseParser;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.transactions.AbstractCallback;

import java.io.InputStream;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class DeviceResyncTransactionCallback extends AbstractCallback {

	public void invokeResyncCallback(HttpResponse response, final String oldRequestId, final int numberTries, final JavaScriptInterface callbackInterface, final Context context, final String tranId) {
		// Passes an empty body and paged=false to the full overload.
		invokeResyncCallback(response, "", oldRequestId, numberTries, callbackInterface, context, tranId, false);
	}
	
	/**
	 * On a successful response, schedules a status inquiry for the new request instead of sending a callback.
	 **/
	public void invokeResyncCallback(HttpResponse response, final String body, final String oldRequestId, final int numberTries, final JavaScriptInterface javaScriptInterface, final Context context, final String tranId, final boolean paged) {
		
		final int statusCode = response.getStatusLine().getStatusCode();
		
		// For example, 204 takes the parse path and 404 takes the error-callback path.
		if (statusCode >= 200 && statusCode < 300) {
			final TransactionResponse transactionResponse = new TransactionResponse();
			final BlockInfo blockInfo = new BlockInfo();
			try {
				ResponseParser responseParser = new ResponseParser();
				// A parse failure is only logged, so the error-code check below runs against
				// whatever was filled in before the failure.
				responseParser.parseResponse(getResponseContent(response, context), transactionResponse, blockInfo, null, "");
			} catch (Throwable e) {
				LogUtil.e("DeviceResyncTransactionCallback#invokeResyncCallback", "Error parsing transaction response: " + e.getMessage(), context);
			}
		
			if (Integer.parseInt(transactionResponse.getErrorCode()) == 0) {
				
				LogUtil.d("DeviceResyncTransactionCallback#invokeResyncCallback", "Created Successfully", context);
				
				final String newRequestId = transactionResponse.getRequestId();
				
				// The scheduling runs on its own thread, so this method returns without waiting
				// for the status inquiry.
				java.lang.Runnable runnable = new java.lang.Runnable() {
					
					public void run() {
						LogUtil.d("DeviceResyncTransactionCallback#invokeResyncCallback", "Waiting " + Integer.parseInt(transactionResponse.getWaitInterval()) + "ms to send status inquiry", context);
						// With a wait interval of "1500", the status inquiry runs about 1500 ms
						// after scheduling, using the new request ID rather than the old one.
						Timers.schedule(new TimerTask() {			
							
							public void run() {		
								// Body, transaction ID and paged flag are passed through unchanged
								// so the status inquiry can finish the original call.
								WebServices.invokeTransactionStatusRequest(newRequestId, numberTries, "false", "false", body, javaScriptInterface, context, tranId, paged);
							}
						}, Integer.parseInt(transactionResponse.getWaitInterval()));	

					}
				};
					
				(new Thread(runnable)).start();
				
			} else {
				// No JavaScript callback is sent on this branch.
				LogUtil.e("DeviceResyncTransactionCallback#invokeResyncCallback", "Resync failed with error code: " + transactionResponse.getErrorCode(), context);
			}
			
		} else {
			
			// Error response: return status code, description and resultData
			try {
				
				JSONObject result = new JSONObject();
				result.put("httpStatusCode", statusCode);
				result.put("httpDescription", response.getStatusLine().getReasonPhrase());
				result.put("tranId", tranId);

				InputStream responseContent = getResponseContent(response, context);
				String content = IOUtility.getInputStreamAsString(responseContent);
				// The stream is closed once it has been read into a string, before the callback is
				// sent.
				IOUtility.safeClose(responseContent);
				
				result.put("resultData", content);
				
				javaScriptInterface.sendWSRequestCB(result);
			} catch(Exception e) {
				LogUtil.e("DeviceResyncTransactionCallback#invokeResyncCallback", "Error sending callback: " + e.getMessage(), context);
				e.printStackTrace();
			}
		
			
		}
		
	}
	
}
