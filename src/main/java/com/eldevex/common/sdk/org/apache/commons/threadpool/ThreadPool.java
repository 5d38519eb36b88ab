package com.eldevex.common.sdk.org.apache.commons.threadpool;

/**
 * This class is an excerpt from the ThreadPool interface from the
 * Jakarta Commons Threadpool project.
 * 
 */
public interface ThreadPool
{
    boolean isRunning( Runnable toCheck );
    boolean isScheduled( Runnable toCheck );
    /**
     * invokeLater queues toRun for a pool thread and returns without running it.
     */
    void invokeLater( Runnable toRun );
    void invokeLater( Runnable toRun, int threadPriority );
    void clear();
    Thread currentThread( Runnable toCheck );
}
