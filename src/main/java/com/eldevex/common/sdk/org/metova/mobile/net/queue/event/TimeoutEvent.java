package com.eldevex.common.sdk.org.metova.mobile.net.queue.event;

import com.eldevex.common.sdk.org.metova.mobile.event.Event;
import com.eldevex.common.sdk.org.metova.mobile.net.queue.Entry;
import com.eldevex.common.sdk.org.metova.mobile.net.queue.QueueDefinition;

/**
 * Alerts the Queue Manager that an Entry has timed out.
 * 
 */
public class TimeoutEvent extends Event {
    
    /**
     * Both fields are set only through private setters in the constructor, so a posted event stays
     * fixed.
     */
    private Entry entry;
    private QueueDefinition queueDefinition;
    
    /**
     * Constructor
     * 
     * @param queue - Queue in which the timeout occurred
     * @param entry - Individual Entry in the queue that timed out
     */
    public TimeoutEvent(QueueDefinition queue, Entry entry) {
        this.setEntry(entry);
        this.setQueueDefinition(queue);
    }

    /////////////////////////////////////////////////////////////////////////
    //  Accessors
    /////////////////////////////////////////////////////////////////////////
    public Entry getEntry() {
        return entry;
    }

    private void setEntry(Entry entry) {
        this.entry = entry;
    }

    public QueueDefinition getQueueDefinition() {
        return queueDefinition;
    }

    private void setQueueDefinition(QueueDefinition queueDefinition) {
        this.queueDefinition = queueDefinition;
    }
}
