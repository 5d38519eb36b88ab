package com.eldevex.core.transactions;

import android.content.Context;

import com.eldevex.common.model.BlockInfo;
import com.eldevex.common.model.LookupInfo;
import com.eldevex.common.model.TransactionResponse;
import com.eldevex.common.sdk.org.metova.mobile.util.io.IOUtility;
import com.eldevex.common.service.json.ResponseParser;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.JavaScriptInterface;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * TransactionStatusRequestCallback
 *
 */
public class TransactionStatusRequestCallback extends AbstractCallback{
	
	/**
	 * Parses a transaction status response and sends the callback
	 * back to the web application.
	 * 
	 * @param response <code>HttpResponse</code> response object
	 * @param groupId <code>String</code> group id
	 * @param tries <code>int</code> number of retry attempts
	 * @param isCallerId <code>String</code> if this is a caller id check
	 * @param callId <code>String</code> the message id for the incoming number
	 * @param context <code>Context</code> the current application context
	 * @return the remaining number of tries if the transaction should be checked again, otherwise -1
	 */
	public int invokeTransactionStatusRequestCallback(final HttpResponse response, final String groupId, 
			final int tries, final String isCallerId, final String callId, final JavaScriptInterface webAppInterface, 
			final Context context, final String transactionId) {
		// Uses an empty body and page number 0 for callers that have neither.
		return invokeTransactionStatusRequestCallback(response, "", groupId, tries, isCallerId, callId,
				webAppInterface, context, transactionId, 0);
	}
	
	/**
	 * Parses a transaction status response and sends the callback
	 * back to the web application.
	 * 
	 * @param response <code>HttpResponse</code> response object
	 * @param groupId <code>String</code> group id
	 * @param tries <code>int</code> number of retry attempts
	 * @param isCallerId <code>String</code> if this is a caller id check
	 * @param callId <code>String</code> the message id for the incoming number
	 * @param context <code>Context</code> the current application context
	 * @return the remaining number of tries if the transaction should be checked again, otherwise -1
	 */
	public int invokeTransactionStatusRequestCallback(final HttpResponse response, final String body, final String groupId, 
			final int tries, final String isCallerId, final String callId, final JavaScriptInterface webAppInterface, 
			final Context context, final String transactionId, final int pageNumber) {
		
		// -1 means no retry; it is overwritten only by handleTransactionStatus below.
		int retry = -1;

		//create new JSONObject from the HTTPResponse
		TransactionResponse transactionResponse = new TransactionResponse();
		LookupInfo lookupInfo = new LookupInfo();
		BlockInfo blockInfo = new BlockInfo();
		ResponseParser parser = new ResponseParser();
		
		// May be null if reading the entity failed; parsing then throws into the catch block
		// below.
		InputStream responseContent = getResponseContent(response, context);
		JSONObject callbackObj = new JSONObject();
		
		int statusCode = response.getStatusLine().getStatusCode();
		
		try {
			// Only 2xx responses are parsed as a status inquiry; any other code is sent to the web
			// app at once with the raw body and ends retries.
			if ((statusCode >= HttpStatus.SC_OK) && (statusCode < HttpStatus.SC_MULTIPLE_CHOICES)) {
				
				callbackObj = parser.parseStatusInquiryResponse(responseContent, 
						transactionResponse, blockInfo, lookupInfo, null, "");
				
				// Added after parsing because parseStatusInquiryResponse replaces callbackObj.
				callbackObj.put("httpStatusCode", statusCode);
				callbackObj.put("httpDescription", response.getStatusLine().getReasonPhrase());
				callbackObj.put("tranId", transactionId);
				
				IOUtility.safeClose(responseContent);
			} else {
				callbackObj.put("httpStatusCode", statusCode);
				callbackObj.put("httpDescription", response.getStatusLine().getReasonPhrase());
				callbackObj.put("tranId", transactionId);
				
				String resultData = IOUtility.getInputStreamAsString(responseContent);
				IOUtility.safeClose(responseContent);
				callbackObj.put("resultData", resultData);
				
				webAppInterface.sendWSRequestCB(callbackObj);
				
				// Non-2xx responses never reach handleTransactionStatus.
				return -1;
			}
		} catch (Throwable t) {
			// After a parse error the method still falls through with the partly filled
			// transactionResponse and callbackObj.
			LogUtil.e("TransactionStatusRequestCallback#invokeTransactionStatusRequestCallback", "Error parsing response or creating callback JSON: ", context);
			t.printStackTrace();
		}

		retry = handleTransactionStatus(transactionResponse, callbackObj, webAppInterface, 
				isCallerId, callId, body, transactionId, tries, pageNumber, context);
		
		return retry;
	}
	
	/**
	 * Checks the transaction status from the response and sends the callback
	 * to the web application, or waits if the transaction is still pending.
	 * 
	 * @param transactionResponse - the transaction response object.
	 * @param callbackObj - the JSON callback object to send to the web application.
	 * @param isCallerId - is caller id.
	 * @param callId -call Id.
	 * @param context - the current application context.
	 * @return the remaining number of tries if the transaction should be checked again, otherwise -1
	 */
	protected int handleTransactionStatus(final TransactionResponse transactionResponse, final JSONObject callbackObj,
			final JavaScriptInterface webAppInterface, final String isCallerId, final String callId, final String transactionData,
			final String transactionId, int tries, int pageNumber, final Context context) {
		
		// Stays -1 except when a pending transaction is retried.
		int retry = -1;

		// 0: none, 1: pending, 2: failed, 3: completed
		if (transactionResponse.getTransactionStatus() == 0) {
			LogUtil.e("TransactionStatusRequestCallback#invokeTransactionStatusRequestCallback",
					"This transaction should not have been given at this stage. Transaction Status:  "
							+ transactionResponse.getTransactionStatus(), context);
			webAppInterface.sendWSRequestCB(callbackObj);
		} else if (transactionResponse.getTransactionStatus() == 1) {
			// Out of attempts: reports the pending state to the web app with exceptionText instead
			// of retrying.
			if (tries <= 0) {
				try {
					callbackObj.put("exceptionText", "Number of attempts reached for this transaction");
					webAppInterface.sendWSRequestCB(callbackObj);

					LogUtil.w("TransactionStatusRequestCallback#invokeTransactionStatusRequestCallback",
							"Number of attempts for transaction reached", context);
				} catch (Exception e) {
					LogUtil.e("TransactionStatusRequestCallback#invokeTransactionStatusRequestCallback",
							"Error creating error callback JSON", context);
					e.printStackTrace();
				}
			} else {
				// The wait interval is taken as milliseconds; a non-numeric value throws
				// NumberFormatException, which is not caught here.
				int sleepTime = Integer.parseInt(transactionResponse.getWaitInterval());

				LogUtil.i("TransactionStatusRequestCallback#invokeTransactionStatusRequestCallback",
						"The transaction is still pending. Sleeping web request thread for " + sleepTime + "ms", context);

				try {
					// Blocks the calling thread, so this must not run on the UI thread.
					Thread.sleep(sleepTime);
					// Returns one fewer try, e.g. tries 3 gives 2; the caller is expected to
					// re-query and pass that value back.
					retry = --tries;
				} catch (Throwable t) {
					LogUtil.e("TransactionStatusRequestCallback#invokeTransactionStatusRequestCallback",
							"Unable to sleep thread while waiting to send transaction status inquiry", context);
					// If the sleep is interrupted, retry stays -1 and the web app is not called
					// back.
					t.printStackTrace();
				}
			}
		} else if (transactionResponse.getTransactionStatus() == 2) {
			webAppInterface.sendWSRequestCB(callbackObj);

			LogUtil.w("TransactionStatusRequestCallback#invokeTransactionStatusRequestCallback",
					"Failed transaction", context);
		} else if (transactionResponse.getTransactionStatus() == 3) {
			LogUtil.i("TransactionStatusRequestCallback#invokeTransactionStatusRequestCallback",
					"Successful transaction", context);
			
			webAppInterface.sendWSRequestCB(callbackObj);
		} else {
			// Unknown status: only logged, with no callback sent to the web app.
			LogUtil.w("TransactionStatusRequestCallback#invokeTransactionStatusRequestCallback",
					"Invalid transaction status: " + transactionResponse.getTransactionStatus(), context);
		}
		
		return retry;
	}
}
