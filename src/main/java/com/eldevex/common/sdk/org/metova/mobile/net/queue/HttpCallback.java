package com.eldevex.common.sdk.org.metova.mobile.net.queue;

import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.mobile.net.HttpResponse;
import com.eldevex.common.util.LogUtil;

/**
 * This class is implemented by users wishing to have a callback run once their
 * request is received by an HTTP Server.
 */
public abstract class HttpCallback {

    private Entry entry;

    protected abstract void receiveResponse();

    protected void preRequest(){
    }
    
    protected void postRequest(){
    }
    
    /**
     * By default a not-found result is reported and then handled as a permanent failure.
     */
    protected void notFound() {
        String url = getEntry().getHttpRequest().getUrl();
        LogUtil.i("HttpCallback#notFound", url + " was not found.", ProvisionedPaymentApplication.getContext());
        failedPermanently();
    }

    protected void failedPermanently() {
        String url = getEntry().getHttpRequest().getUrl();
        LogUtil.w("HttpCallback#failedPermanently", url + " failed.", ProvisionedPaymentApplication.getContext());
    }

    protected void canceledByUser() {
        String url = getEntry().getHttpRequest().getUrl();
        LogUtil.w("HttpCallback#canceledByUser", url + " canceled by user.", ProvisionedPaymentApplication.getContext());
    }

    /**
     * Determines whether or not this request should be resent
     * if something went wrong.
     * 
     * @return true if queueing of this request is not forbidden.
     */
    protected boolean erroredAttempt() {
        QueueDefinition queueDefinition = getEntry().getQueueDefinition();
        return queueDefinition != null && queueDefinition.getType() != QueueDefinition.DIRECT_TYPE;
    }

    protected String getContextString(String key) {
	return getEntry().getContextString(key);
    }

    protected Entry getEntry() {
        return entry;
    }

    /**
     * Must be set before any hook runs, since every default hook reads the entry.
     */
    protected void setEntry(Entry entry) {
        this.entry = entry;
    }

    protected HttpResponse getResponse() {
        return getEntry().getHttpResponse();
    }

}
