/*
 * Handles the result of a create or modify transaction by logging only: success logs the HTTP
 * status code at debug level, and permanent failure logs a fixed error message. Neither path reads
 * or closes the response body.
 */
package com.eldevex.core.transactions;

import android.content.Context;

import com.eldevex.common.util.LogUtil;

import org.apache.http.HttpResponse;

/**
 * CreateModifyTransactionResponseCallback
 *
 */
public class CreateModifyTransactionResponseCallback extends AbstractTransactionCallback {
	
	
	/** (non-Javadoc)
	 * @see com.eldevex.core.transactions.AbstractTransactionCallback#responseSuccessful(org.apache.http.HttpResponse, android.content.Context)
	 */
	@Override
	protected void responseSuccessful(final HttpResponse response, final Context context) {
		// The status code is the only detail of a successful response that gets recorded.
		LogUtil.d("CreateModifyTransactionResponseCallback",
				"registration response: " + response.getStatusLine().getStatusCode(), context);
	}
	
	/** (non-Javadoc)
	 * @see com.eldevex.core.transactions.AbstractTransactionCallback#failedPermanently(org.apache.http.HttpResponse, android.content.Context)
	 */
	@Override
	protected void failedPermanently(final HttpResponse response, final Context context) {
		LogUtil.e("CreateModifyTransactionResponseCallback",
				"Error occured during Authentication Response handling.", context);
	}
}
