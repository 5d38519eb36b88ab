/*
 * Runs submitted runnables on a fixed set of worker threads started by the constructor.
 * invokeLater wraps each runnable in a ThreadPoolEntry and appends it to a shared
 * MultithreadedQueue, and each Worker loops taking entries from it, running them and passing any
 * Throwable to the ThreadPoolMonitor. Workers record their current entry, so isRunning and
 * currentThread can find the executing thread, while isScheduled scans entries still queued.
 */
package com.eldevex.common.sdk.org.apache.commons.threadpool;

import com.eldevex.common.sdk.m.java.util.Iterator;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.util.LogUtil;

import java.util.Vector;

public class DefaultThreadPool implements ThreadPool
{
    /**
     * Shared by all workers: invokeLater appends to it and each worker takes entries from its
     * front.
     */
    private MultithreadedQueue multithreadedQueue = new MultithreadedQueue();
    private ThreadPoolMonitor threadPoolMonitor;
    /**
     * Holds every Worker started by startThread; a worker removes itself when its loop ends after
     * stop.
     */
    private Vector activeWorkerVector;
    /**
     * Checked only at the top of each worker loop, so an entry a worker has already taken still
     * runs.
     */
    private boolean stopped = false;

    /**
     * Starts numberOfThreads workers at once, each on its own thread with threadPriority; with
     * zero or a negative count no worker starts and queued entries are never run.
     */
    public DefaultThreadPool( ThreadPoolMonitor monitor,
                              int numberOfThreads,
                              int threadPriority )
    {
        activeWorkerVector = new Vector();

        setThreadPoolMonitor( monitor );
        for( int i = 0; i < numberOfThreads; i++ )
        {
            startThread(threadPriority);
        }
    }
    
    public DefaultThreadPool( ThreadPoolMonitor monitor, int numberOfThreads )
    {
        this( monitor, numberOfThreads, Thread.NORM_PRIORITY );
    }
    
    public DefaultThreadPool()
    {
        this( new LoggingThreadPoolMonitor(), 1 );
    }
    
    public DefaultThreadPool( int numberOfThreads )
    {
        this( new LoggingThreadPoolMonitor(), numberOfThreads );
    }

    public DefaultThreadPool( int numberOfThreads, int threadPriority )
    {
        this( new LoggingThreadPoolMonitor(), numberOfThreads, threadPriority );
    }
        
    /**
     * The worker is added to the vector before its thread starts; Thread.setPriority throws for
     * values outside MIN_PRIORITY to MAX_PRIORITY.
     */
    private Thread startThread( int priority )
    {
        Worker worker = new Worker();
        Thread workThread = new Thread(worker); 
        getActiveWorkerVector().addElement(worker);
        workThread.setPriority(priority);
        workThread.start();
        
        return workThread;
    }

    /**
     * Returns a thread only while toCheck's run call is in progress, because a worker sets the
     * entry's executing thread just before running it and clears it in finally; matching uses
     * equals and the first matching worker wins.
     */
    public Thread currentThread( Runnable toCheck )
    {
        Vector activeWorkerVector = getActiveWorkerVector();
        for( int i = 0; i < activeWorkerVector.size(); i++ )
        {
            ThreadPoolEntry entry = ((Worker)activeWorkerVector.elementAt(i)).currentEntry;
            if( entry != null && toCheck.equals( entry.getRunnable() ) && entry.getExecutingThread() != null )
            {
                return entry.getExecutingThread();
            }
        }

        return null;
    }

    public boolean isRunning( Runnable toCheck )
    {
        return( currentThread( toCheck ) != null );
    }

    /**
     * Sees only entries still waiting in the queue; one already taken by a worker is reported by
     * isRunning instead.
     */
    public boolean isScheduled( Runnable toCheck )
    {
        boolean answer = false;
        
        Iterator i = getMultithreadedQueue().iterator();
        while( i.hasNext() )
        {
            ThreadPoolEntry entry = (ThreadPoolEntry)i.next();
            if( toCheck.equals( entry.getRunnable() ) )
            {
                answer = true;
                break;
            }
        }

        return answer;
    }
    
    public void stop()
    {
        setStopped(true);
    }

    /**
     * Counts entries still queued, not those being run.
     */
    public int getRunnableCount()
    {
        return getMultithreadedQueue().size();
    }

    /**
     * The entry gets priority -1, so the worker keeps its own priority; the queue's add wakes
     * waiting workers.
     */
    public void invokeLater( Runnable toRun )
    {
        getMultithreadedQueue().add( new ThreadPoolEntry( toRun ) );
    }

    /**
     * A threadPriority above zero applies to the worker thread only while this runnable runs.
     */
    public void invokeLater( Runnable toRun, int threadPriority )
    {
        getMultithreadedQueue().add(
            new ThreadPoolEntry( toRun, threadPriority )
            );
    }
        
    /**
     * Discards queued entries only; runnables already taken by workers keep running.
     */
    public void clear()
    {
        getMultithreadedQueue().clear();
    }

    /**
     * A worker does not clear its current runnable after a run, so an idle worker still shows the
     * last one it ran.
     */
    public String toString()
    {
        StringBuffer workerStringBuffer = new StringBuffer();
        Vector activeWorkerVector = getActiveWorkerVector();

        workerStringBuffer.append( "Currently Running Runnables:\n" );
        for( int i=0;i<activeWorkerVector.size();i++ )
        {
            Worker worker = (Worker)activeWorkerVector.elementAt(i);
            Runnable currentRunnable = worker.getCurrentRunnable();
            if( currentRunnable != null )
            {
                workerStringBuffer.append( currentRunnable.toString() );
                workerStringBuffer.append( "\n" );
            }
        }

        return workerStringBuffer.toString();
    }

    /**
     * Each worker owns one thread and runs entries one at a time until the pool is stopped.
     */
    private class Worker implements Runnable {
        private Runnable currentRunnable;
        /**
         * Volatile so threads calling currentThread see the entry this worker last took.
         */
        private volatile ThreadPoolEntry currentEntry;
        
        public void run() {
            while( !isStopped() ) {

                // because we are a pool these things should not be permanent
               int originalPriority = Thread.currentThread().getPriority();
                
                // Get something from the queue, otherwise wait until
                // something comes into the queue
                ThreadPoolEntry poolEntry =
                    (ThreadPoolEntry)getMultithreadedQueue().remove();

                // Skip this round if we cannot get a valid ThreadPoolEntry
                if( poolEntry == null )
                    continue;

                Runnable toRun = poolEntry.getRunnable();
                setCurrentRunnable( toRun );
                // Kept after the run ends; only the entry's executing thread tells whether it is
                // still running.
                currentEntry = poolEntry;

                LogUtil.d("DefaultThreadPool#run", 
                          "Running Runnable: " + toRun, 
                          ProvisionedPaymentApplication.getContext());

                try {
                    // Entries from the one-argument invokeLater carry -1, so only a positive
                    // priority changes the thread, e.g. 8 on a thread of 5, restored to 5 in
                    // finally; an out-of-range value throws here and reaches the monitor without
                    // running the runnable.
                    if( poolEntry.getThreadPriority() > 0 ) {
                        Thread.currentThread().setPriority(
                            poolEntry.getThreadPriority()
                            );
                    }

                    // put in executing thread so that others can check on
                    // the counter
                    poolEntry.setExecutingThread( Thread.currentThread() );
                    // Any Throwable, Errors included, is caught below, so the worker loop survives
                    // a failing runnable.
                    toRun.run();
                }
                catch( Throwable t ) {
                    getThreadPoolMonitor().handleThrowable( getClass(), toRun, t );
                }
                finally {
                    // Cleared on every outcome so currentThread and isRunning report the runnable
                    // as finished.
                    poolEntry.setExecutingThread( null );
                    if( poolEntry.getThreadPriority() > 0 ) {
                        Thread.currentThread().setPriority(originalPriority);
                    }
                }
            }
          
            // If we are here then we have been stopped!  So, remove
            // ourselves from the Vector of active worker threads
            DefaultThreadPool.this.getActiveWorkerVector().
                removeElement(this);
        }

        private void setCurrentRunnable( Runnable runnable )
        {
            currentRunnable = runnable;
        }

        public Runnable getCurrentRunnable()
        {
            return currentRunnable;
        }
    }

    private MultithreadedQueue getMultithreadedQueue()
    {
        return multithreadedQueue;
    }

    private ThreadPoolMonitor getThreadPoolMonitor()
    {
        return threadPoolMonitor;
    }

    private void setStopped( boolean stopped )
    {
        this.stopped = stopped;
    }

    private boolean isStopped()
    {
        return stopped;
    }
    
    private void setThreadPoolMonitor( ThreadPoolMonitor threadPoolMonitor )
    {
        this.threadPoolMonitor = threadPoolMonitor;
    }

    private void setActiveWorkerVector( Vector activeWorkerVector )
    {
        this.activeWorkerVector = activeWorkerVector;
    }

    private Vector getActiveWorkerVector()
    {
        return activeWorkerVector;
    }

}
