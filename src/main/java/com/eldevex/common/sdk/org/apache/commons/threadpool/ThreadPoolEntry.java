package com.eldevex.common.sdk.org.apache.commons.threadpool;

/**
 * An entry of the thread pool queue: the runnable to execute, the
 * priority to run it with and the thread currently executing it.
 * 
 */
public class ThreadPoolEntry
{
    private Runnable runnable;
    private int threadPriority;
    /**
     * Set by the worker only while run executes and cleared in its finally block, so it is null
     * before and after.
     */
    private Thread executingThread;
    
    public ThreadPoolEntry( Runnable argRunnable )
    {
        // -1 marks that no priority was requested; DefaultThreadPool applies only values above 0.
        this( argRunnable, -1 );
    }

    public ThreadPoolEntry( Runnable argRunnable, int argThreadPriority )
    {
        setRunnable( argRunnable );
        setThreadPriority( argThreadPriority );
    }

    public Runnable getRunnable()
    {
        return runnable;
    }

    public void setRunnable( Runnable runnable )
    {
        this.runnable = runnable;
    }

    public int getThreadPriority()
    {
        return threadPriority;
    }

    public void setThreadPriority( int threadPriority )
    {
        this.threadPriority = threadPriority;
    }

    public final Thread getExecutingThread()
    {
        return executingThread;
    }

    public final void setExecutingThread( Thread executingThread )
    {
        this.executingThread = executingThread;
    }
}
