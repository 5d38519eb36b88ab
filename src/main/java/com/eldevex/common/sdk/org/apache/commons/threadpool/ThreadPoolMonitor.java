package com.eldevex.common.sdk.org.apache.commons.threadpool;

/**
 * This class is an excerpt from the ThreadPoolMonitor from the
 * Jakarta Commons Threadpool project.
 * 
 */
public interface ThreadPoolMonitor {

    /**
     * Receives whatever a pooled runnable throws. DefaultThreadPool passes its worker's class as
     * threadPool.
     */
    void handleThrowable( Class threadPool, Runnable toRun, Throwable throwable );
}
