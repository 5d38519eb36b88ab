/*
 * Holds pending entries in first-in first-out order for the pool's workers. add appends and wakes
 * waiting threads; remove blocks its caller until it can take the head entry. Both lock the
 * queue's own monitor.
 */
package com.eldevex.common.sdk.org.apache.commons.threadpool;

import com.eldevex.common.sdk.m.java.util.Iterator;
import com.eldevex.common.sdk.m.java.util.LinkedList;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.util.LogUtil;

public class MultithreadedQueue
{
    private LinkedList runnables;

    // How many milliseconds do we wait before trying to get
    // the state of the queue again
    private long defaultTimeout = 10000;

    public MultithreadedQueue()
    {
        runnables = new LinkedList();
    }

    public int size()
    {
        return getRunnables().size();
    }

    public Iterator iterator()
    {
        return getRunnables().iterator();
    }
    /**
     * notifyAll wakes every thread waiting in performWait; each retries, and for a single new
     * entry only one gets it while the rest wait again.
     */
    public synchronized void add( Object toAdd )
    {
        getRunnables().add( toAdd );

        // Notify any threads, which are waiting, that we have
        // put something of worth in the queue
        notifyAll();

        // Logs only when more than one entry is waiting, e.g. a third add with two queued lists
        // all 3; each element is cast to ThreadPoolEntry here.
        int queueSize = size();        
        if( queueSize > 1 )
        {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(
                "******There are currently " +
                queueSize +
                " runnables waiting:\n"
                );
                
            Iterator i = getRunnables().iterator();
            while( i.hasNext() )
            {
                ThreadPoolEntry entry = (ThreadPoolEntry)i.next();
                stringBuffer.append( "\t"+ entry.getRunnable() +"\n" );
            }
            
            LogUtil.d("MultitheadedQueue#add", 
                      stringBuffer.toString(),
                      ProvisionedPaymentApplication.getContext());
        }
    }

    public synchronized void clear()
    {
        getRunnables().clear();
    }

    /**
     * Never returns null: an interrupted wait is logged and the loop retries.
     */
    public synchronized Object remove()
    {
        Object answer = null;

        // Keep trying to get someone in the queue
        while( true )
        {
            answer = removeNoWait();
            if( answer != null )
                break;
            
            performWait();
        }
        
        return answer;
    }
    
    private synchronized void performWait()
    {
        try
        {
            // wait releases the monitor held by the caller of remove, so add can run and notify;
            // it also returns after defaultTimeout without notification.
            wait( defaultTimeout );
        }
        catch( InterruptedException e )
        {
            LogUtil.e("MultithreadedQueue#performWait", 
                      "Thread was interrupted: "+e, 
                      ProvisionedPaymentApplication.getContext());
        }
    }
    
    /**
     * Returns null on an empty queue instead of throwing, which remove treats as the signal to
     * wait.
     */
    private synchronized Object removeNoWait()
    {
        Object answer = null;
        
        if( !getRunnables().isEmpty() )
                answer = getRunnables().removeFirst();

        return answer;
    }
    
    private LinkedList getRunnables()
    {
        return runnables;
    }

}
