package com.eldevex.common.sdk.org.metova.mobile.net.queue;

/**
 * <p>
 * Utilities for delivering an entry.
 * </p>
 */
public interface EntrySender {

    /**
     * Delivers one entry, using the behavior and run statistics to pick how.
     */
    public void run(Entry entry, QueueManagerBehavior behavior, QueueDeliveryStatistics statistics);

}
