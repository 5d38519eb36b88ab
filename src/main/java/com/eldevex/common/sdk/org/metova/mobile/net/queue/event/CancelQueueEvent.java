package com.eldevex.common.sdk.org.metova.mobile.net.queue.event;

import com.eldevex.common.sdk.org.metova.mobile.event.Event;
import com.eldevex.common.sdk.org.metova.mobile.net.queue.Queue;

/**
 * Event that signals that a queue needs to be canceled.
 * 
 */
public class CancelQueueEvent extends Event {
    
    /**
     * Queue to cancel. It is set once in the constructor and has no public setter, so the event
     * cannot change after it is sent.
     */
    private Queue queue;
    /**
     * When true, the handling manager should delete the queue as well as cancel it. Defaults to
     * false until the constructor sets it.
     */
    private boolean delete = false;
    private long queueManagerId;
    
    /**
     * Mediary constructor that creates the event.
     * 
     * @param queue       - The queue that is being canceled
     * @param delete      - If the queue should also be deleted
     * @param queueId     - The id of the queue manager that should process 
     *                      this event.
     */
    public CancelQueueEvent(Queue queue, boolean delete, long queueId) {
        this.setQueue(queue);
        this.setDelete(delete);
        // The constructor's queueId parameter holds a queue manager id, not a queue id. It lets
        // the event be matched to the one manager that should handle it.
        this.setQueueManagerId(queueId);
    }

    /////////////////////////////////////////////////////////////////////////
    //  Accessors
    /////////////////////////////////////////////////////////////////////////
    public Queue getQueue() {
        return queue;
    }

    private void setQueue(Queue queue) {
        this.queue = queue;
    }

    public boolean isDelete() {
        return delete;
    }

    private void setDelete(boolean delete) {
        this.delete = delete;
    }

    public long getQueueManagerId() {
        return queueManagerId;
    }

    private void setQueueManagerId(long queueManagerId) {
        this.queueManagerId = queueManagerId;
    }
}
