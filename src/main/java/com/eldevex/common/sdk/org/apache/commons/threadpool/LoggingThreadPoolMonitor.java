/*
 * Reports failures of pooled runnables by logging the runnable and Throwable as an error, then
 * printing the stack trace.
 */
package com.eldevex.common.sdk.org.apache.commons.threadpool;

import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.util.LogUtil;

/**
 * This class is a modified version of the Apache commons LoggingThreadPoolMonitor.
 * 
 */
public class LoggingThreadPoolMonitor implements ThreadPoolMonitor {

    /**
     * The message embeds toRun and throwable by string concatenation, so null values print as
     * null.
     */
    public void handleThrowable( Class threadPool, Runnable toRun, Throwable throwable ) {
        LogUtil.e("LoggingThreadPoolMonitor#handleThrowable", 
                       "Unhandled error from "+toRun+"\n" +
                       " Caught: "+throwable, 
                       ProvisionedPaymentApplication.getContext());
        throwable.printStackTrace();
    }
}
