package com.eldevex.core.transactions;

import android.content.Context;

import org.apache.http.HttpResponse;

/**
 * AbstractTransactionCallback
 *
 */
public abstract class AbstractTransactionCallback extends AbstractCallback  {
	
	/**
	 * Handles a response for a succesful transaction. 
	 * @param response - <code>HttpResponse</code> response object.
	 * @param context - the current application context.
	 */
	protected abstract void responseSuccessful(HttpResponse response, Context context);
	
	/**
	 * Handles reponse for a failed transaction.
	 * @param response - <code>HttpResponse</code> response object.
	 * @param context - the current application context.
	 */
	protected abstract void failedPermanently(HttpResponse response, Context context);
}
