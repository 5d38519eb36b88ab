/*
 * Sends one queued entry and records the outcome in its Status as a numeric code. run skips
 * entries whose status says not to send, then runs the pre-request callback, sets code 2 and
 * counts an attempt. It routes SMS entries to sendSMS and all others to the subclass's sendHttp,
 * and always persists the status afterwards. The protected process methods turn a finished
 * response into the final code by running a fresh instance of the entry's HttpCallback class.
 * Every callback failure is caught and logged, so none of them stop the queue.
 */
package com.eldevex.common.sdk.org.metova.mobile.net.queue;

import com.eldevex.common.sdk.org.metova.mobile.messaging.SMS;
import com.eldevex.common.sdk.org.metova.mobile.messaging.SMSEntry;
import com.eldevex.common.sdk.org.metova.mobile.net.HttpPostRequest;
import com.eldevex.common.sdk.org.metova.mobile.net.HttpResponse;
import com.eldevex.common.sdk.org.metova.mobile.rt.net.queue.EntryStatusStore;

/**
 * Marshalls between the network and the Callback.
 * 
 */
public abstract class AbstractEntrySender implements EntrySender {

    @Override
    public void run(Entry entry, QueueManagerBehavior behavior, QueueDeliveryStatistics statistics) {
        QueueManager.log.debug("EntrySender.run()");

        // The same Status object is updated through this local and through entry.getStatus(), and
        // the finally block persists it.
        Status status = entry.getStatus();

        // Don't even bother trying to send it if we don't need to
        if (status.shouldSend()) {

            try {
                executePreRequestCallback(entry);

                entry.getStatus().markStartSend();

                // Code 2 is set before dispatch, so a status persisted after a crash mid-send
                // still shows the attempt.
                status.setCode(2);
                status.addAttempt();
                
                if(entry instanceof SMSEntry){
                    sendSMS(entry);
                } else {
                    sendHttp(entry, behavior, statistics);
                }
            } finally {
                // Persist the status.  If something goes so hairy that the whole queue goes down,
                // then we need to be certain that we can pick up where we left off.
                EntryStatusStore.instance().persistObject(status);
            }

        }
    }

    private void executePreRequestCallback(Entry entry) {
        ///Let's execute pre-request callback if necessary
        HttpCallback preCallback = null;

        try{
            if(entry.getHttpCallback() != null){
                QueueManager.log.info("Executing preRequestCallback.");
                // Each callback hook uses a new instance from the entry's callback class, so no
                // state carries from the pre-request call to later calls. Any failure here is only
                // logged, and sending goes on.
                preCallback =(HttpCallback) entry.getHttpCallback().newInstance();

                preCallback.setEntry(entry);
                preCallback.preRequest();
                QueueManager.log.info("--Done executing callback.");
            }
        } catch (Throwable any){
            QueueManager.log.warn("Unable to instantiate preRequestCallback.", any);
        }
    }
    
    protected void executePostRequestCallback(Entry entry){
        HttpCallback postCallback = null;

        try{
            if(entry.getHttpCallback() != null){                    
                QueueManager.log.info("Executing postRequestCallback.");
                postCallback =(HttpCallback) entry.getHttpCallback().newInstance();

                postCallback.setEntry(entry);
                postCallback.postRequest();
                QueueManager.log.info("--Done executing callback.");
            }
        } catch (Throwable any){
            QueueManager.log.warn("Unable to instantiate postRequestCallback.", any);
        }
    }

    /**
     * Does nothing without a callback class. Otherwise code 3 stays set while the callback runs,
     * and the callback's outcome replaces it.
     */
    private void runHttpCallback(Entry entry) {
        Status status = entry.getStatus();
        try {

            if( entry.getHttpCallback() != null){
                status.setCode(3);
                HttpCallback callback = getResponseCallback(entry);

                // A 404 goes to notFound and gives status 8; any other code gives 5. A failing
                // callback gives 4, except a BadDataException, which is passed to the caller.
                if(entry.getHttpResponse().getCode() == 404){
                    callback.notFound();
                    status.setCode(8);
                } else {
                    callback.receiveResponse();
                    status.setCode(5);
                }
                QueueManager.log.info("--Done executing callback.");
            }
        } catch (BadDataException bex){
            throw bex;
        } catch (Throwable any){
            QueueManager.log.warn("Error receiving response", any);
            status.setCode(4);
        }
    }

    /**
     * With no callback class the entry is always retried. A callback's erroredAttempt decides
     * retry, but a 404 forces permanent failure whatever it returned. If the callback throws,
     * tryAgain keeps its last value: true when erroredAttempt itself threw, false when
     * failedPermanently threw after the decision.
     */
    protected void processUnsuccessfulResponse(Entry entry) {
        HttpResponse response = entry.getHttpResponse();
        Status status = entry.getStatus();

        
        // Assume it's going to keep trying
        boolean tryAgain = true;

        try {

            if( entry.getHttpCallback() != null){
                status.setCode(3);
                QueueManager.log.info("--Executing error callback["+entry.getHttpCallback()+"]...");

                HttpCallback callback = getResponseCallback(entry);

                tryAgain = callback.erroredAttempt();

                if(response.getCode() == 404){
                    QueueManager.log.warn("Stopped retrying due to http code [ "+response.getCode()+" ].");
                    tryAgain = false;
                }

                if (!tryAgain) {
                    callback.failedPermanently();
                }
                
                QueueManager.log.info("--Done executing callback.");
            }
        } catch (Throwable any){
            QueueManager.log.error("Error Callback failed", any);
        }

        if (tryAgain) {
            // Need to be able to try again
            status.setCode(1);
            // The response value becomes the recorded error for the next attempt.
            status.setLastException(response.getValue());

            QueueManager.log.warn("http request was not successful. responseCode[" + response.getCode() + "] value [" + response.getValue() + "]\n" + entry.getHttpRequest().getDebugString());

        } else {
            status.setCode(9);
        }
        
        // Compaction runs only when the new code leaves the entry unsendable.
        if(!status.shouldSend() && entry.getHttpRequest() instanceof HttpPostRequest){
            ((HttpPostRequest)entry.getHttpRequest()).compactForHistoricalReasons();
        }

    }

    /**
     * Needs a non-null callback class; callers either check first or catch the resulting
     * exception.
     */
    private HttpCallback getResponseCallback(Entry entry) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        HttpCallback callback = (HttpCallback) entry.getHttpCallback().newInstance();
        callback.setEntry(entry);
        return callback;
    }
    
    /**
     * markStart and markEnd bracket the work, so the end mark is set even when a callback throws.
     * Without a callback class the code is chosen from the HTTP code alone: 404 gives 8, anything
     * else 5.
     */
    protected void processSuccessfulResponse(Entry entry) {
        Status status = entry.getStatus();
        try {
            // Let the entry know that we are processing the response
            entry.getStatus().markStartProcessingResponse();

            if( entry.getHttpCallback() != null){
                runHttpCallback(entry);
            } else {
                if(entry.getHttpResponse().getCode() == 404){
                    status.setCode(8);
                } else {
                    status.setCode(5);
                }
            }
            
        } catch (BadDataException bex) {
            QueueManager.log.error("The callback returned an error indicating that the http connection was not successful.", bex);
            // BadDataException is the one callback failure that can ask for a retry, code 1. Any
            // other failure gives code 4.
            if(bex.isTryAgain()){
                status.setCode(1);
                status.setLastException("BadDataException: " + bex);
            } else {
                status.setCode(4);
                status.setLastException("BadDataException: " + bex);
            }
        } catch (Throwable any) {
            QueueManager.log.error("Callback failed", any);

            status.setCode(4);
            status.setLastException(any.getClass().getName() + ": " + any.getMessage());
        } finally {
            // Now that we're done processing the response
            entry.getStatus().markEndProcessingResponse();
        }
    }

    /**
     * Code 9 is always the final code here. When creating or running the callback fails, code 4 is
     * replaced straight away, but the lastException it recorded stays.
     */
    protected void processCancelledResponse(Entry entry) {

        Status status = entry.getStatus();

        try {
            HttpCallback callback = getResponseCallback(entry);
            callback.canceledByUser();
        } catch (Throwable any) {
            QueueManager.log.error("Callback failed", any);
            status.setCode(4);
            status.setLastException(any.getClass().getName() + ": " + any.getMessage());
        }

        status.setCode(9);
    }

    private void sendSMS(Entry entry){

        SMSEntry smsEntry = (SMSEntry)entry;
        Status status = entry.getStatus();
        // An empty response is attached before sending, so callbacks and the error path below
        // always find a response on the entry.
        HttpResponse response = new HttpResponse();
        entry.setHttpResponse(response);

        try {

            QueueManager.log.info("--Sending SMS message to [sms://], "+((SMSEntry)smsEntry).getRecipient());
            try{
                SMS.send(smsEntry);
            } finally {
                entry.getStatus().markEndSend();
                
                executePostRequestCallback(entry);
            }        
            QueueManager.log.info("--Done sending SMS message to [sms://], "+((SMSEntry)smsEntry).getRecipient());

            // Set the response code to 200 so the response can be handled the same way as for http requests.
            if( entry.getHttpCallback() != null){
                // The faked 200 lets the shared HTTP callback path treat a sent SMS as a
                // successful response.
                response.setCode(200);
                status.setCode(3);
                entry.getStatus().markStartProcessingResponse();
                QueueManager.log.debug("--Executing callback["+entry.getHttpCallback()+"]...");

                try{
                    runHttpCallback(entry);
                    // runHttpCallback sets 4, 5 or 8 itself.
                } catch(Throwable any){
                    status.setCode(4);
                    QueueManager.log.warn("Unable to Process response.", any);
                } finally {
                    // Now that we're done processing the response
                    entry.getStatus().markEndProcessingResponse();                    
                }
                
                QueueManager.log.info("--Done executing callback.");
            } else {
                status.setCode(5);
            }
        } catch (Throwable any){
            // Reached mainly when SMS.send throws. Code 9 holds unless the callback, or its
            // absence, allows a retry, which resets the code to 1.
            QueueManager.log.error("Unable to send sms message to "+((SMSEntry)smsEntry).getRecipient(),any);
            status.setCode(9);

            // Assume it's going to keep trying
            boolean tryAgain = true;

            try{
                if(entry.getHttpCallback() != null){
                    HttpCallback callback = getResponseCallback(entry);

                    tryAgain = callback.erroredAttempt();

                    if (!tryAgain) {
                        callback.failedPermanently();
                    }
                    QueueManager.log.info("--Done executing callback.");
                }
            } catch (Throwable othereff){
                QueueManager.log.warn("Unable to instantiate error callback.", othereff);
            }

            if (tryAgain) {
                // Need to be able to try again
                status.setCode(1);
                // The response here is the empty one attached before sending, not data from a
                // server.
                status.setLastException(response.getValue());

                if(response.getCode() == 502){
                    QueueManager.log.warn("http request was not successful. responseCode[" + response.getCode() + "] Bad Gateway\n" + entry.getHttpRequest().getDebugString());
                }else{
                    QueueManager.log.warn("http request was not successful. responseCode[" + response.getCode() + "] value [" + response.getValue() + "]\n" + entry.getHttpRequest().getDebugString());
                }
            } else {
                status.setCode(9);
            }
        }
    }
    
    /**
     * Called by run for every non-SMS entry after code 2, the attempt count and the send start
     * mark are set. run persists the status after it returns or throws.
     */
    protected abstract void sendHttp(Entry entry, QueueManagerBehavior behavior, QueueDeliveryStatistics statistics);
}
