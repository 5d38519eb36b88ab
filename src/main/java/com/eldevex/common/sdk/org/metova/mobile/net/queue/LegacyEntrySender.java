/*
 * Sends one entry's HTTP request synchronously on the calling thread and routes the outcome to the
 * handlers inherited from AbstractEntrySender. For the send, the thread priority is set to the
 * request's priority, and a priority is set back in the outermost finally. The request either goes
 * straight through HttpClient or is resent through MobileHttpConfigurer. The end of the send is
 * then marked and the post-request callback is fired. Success is checked first, then cancellation,
 * then failure. The response connection is closed once that branch has run.
 */
package com.eldevex.common.sdk.org.metova.mobile.net.queue;

import com.eldevex.common.sdk.org.metova.mobile.net.HttpClient;
import com.eldevex.common.sdk.org.metova.mobile.net.HttpRequest;
import com.eldevex.common.sdk.org.metova.mobile.net.HttpResponse;
import com.eldevex.common.sdk.org.metova.mobile.rt.net.MobileHttpConfigurer;
import com.eldevex.common.sdk.org.metova.mobile.util.io.IOUtility;

/**
 * <p>
 *This class represents the old way of sending http requests
 *</p>
 */
public class LegacyEntrySender extends AbstractEntrySender {

    protected void sendHttp(Entry entry, QueueManagerBehavior queueManagerBehavior, QueueDeliveryStatistics statistics) {
	Status status = entry.getStatus();

	HttpRequest req = entry.getHttpRequest();
	int originalThreadPriority = req.getRequestThreadPriority();
	Thread.currentThread().setPriority(req.getRequestThreadPriority());
	if (req.getRequestThreadPriority() != Thread.NORM_PRIORITY) {
	    QueueManager.log.info("HttpRequest has a non-default priority set. Setting thread priority to: " + req.getRequestThreadPriority());
	}

	HttpResponse httpResponse = null;
	try {
	    try {
		// The && binds tighter than the ||. A first attempt (attempts <= 1) always goes out
		// plainly, as does any send whose behavior says no reconfiguration is needed. For example,
		// a null behavior on attempt 2 takes the reconfiguring branch.
		if (queueManagerBehavior != null && !queueManagerBehavior.needsToBeReconfigured(statistics) || entry.getStatus().getAttempts() <= 1) {
		    QueueManager.log.info("--Sending message to [" + entry.getHttpRequest().getUrl() + "] without reconfiguration");
		    httpResponse = HttpClient.send(entry.getHttpRequest(), null);
		} else {
		    QueueManager.log.info("--Sending message to [" + entry.getHttpRequest().getUrl() + "] with reconfiguration...");
		    httpResponse = MobileHttpConfigurer.instance().send(HttpClient.getHttpSender(), entry.getHttpRequest());
		}
		entry.setHttpResponse(httpResponse);
	    } catch (Throwable t) {
		QueueManager.log.info("Caught exception on send", t);
	    } finally {
		// Mark the request done and attempt to fire its callback.
		entry.getStatus().markEndSend();
		// Inside finally, the post-request callback runs whether or not the send threw.
		executePostRequestCallback(entry);
	    }

	    try {
		// If the send failed, httpResponse is null and an empty response stands in for it, so the
		// entry is handled as unsuccessful.
		if (httpResponse == null) {
		    httpResponse = new HttpResponse();
		    entry.setHttpResponse(httpResponse);
		}
		// The response code is recorded before branching, so the Status reflects even a failed
		// send.
		status.setHttpResponseCode(httpResponse.getCode());
		QueueManager.log.info("--Done sending message to [" + entry.getHttpRequest().getUrl() + "]");
		// Success is tested before cancellation, so a response reporting both is treated as
		// successful.
		if (httpResponse.wasSuccessful()) {
		    processSuccessfulResponse(entry);
		} else if (httpResponse.wasCancelled()) {
		    processCancelledResponse(entry);
		} else {
		    processUnsuccessfulResponse(entry);
		}
	    } finally {
		// Safely close the httpConnection
		if (httpResponse != null && httpResponse.getHttpConnection() != null) {
		    IOUtility.safeClose(httpResponse.getHttpConnection());
		}
	    }
	} finally {
	    if (req.getRequestThreadPriority() != Thread.NORM_PRIORITY) {
		QueueManager.log.info("Resetting thread priority to original: " + originalThreadPriority);
	    }
	    // This outer finally still runs if a response handler throws.
	    Thread.currentThread().setPriority(originalThreadPriority);
	}
    }
    
}
