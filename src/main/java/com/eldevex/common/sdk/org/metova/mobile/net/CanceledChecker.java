package com.eldevex.common.sdk.org.metova.mobile.net;

/**
 * This interface defines a method involving the ability to return
 * whether an http request was canceled.
 *
 */
public interface CanceledChecker {
    /**
     * This returns true once the request it guards should stop.
     */
    public boolean isCanceled();
}
