package com.eldevex.common.sdk.org.metova.mobile.net.queue;

import com.eldevex.common.sdk.m.org.apache.log4j.Logger;

/**
 * <p>
 * This implementation represents the default QueueManager behavior.
 * </p>
 */
public class LegacyQueueManagerBehavior implements QueueManagerBehavior {

	private final Logger log = Logger.getLogger(getClass());
	/**
	 * 120000 ms is two minutes.
	 */
	private static final int DEFAULT_GLOBAL_REDELIVERY_DELAY = 120000;
	private int defaultGlobalRedeliveryDelay = DEFAULT_GLOBAL_REDELIVERY_DELAY;
	private long purgeTime = 0;
	private int globalBackOffMultiplier = 2;
	static final long ONE_DAY = 24 * 60 * 60 * 1000;
	static final long PURGE_DAYS_IN_MILLISECONDS = 7 * ONE_DAY;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.eldevex.common.sdk.org.metova.mobile.net.queue.QueueManagerBehavior#getWaitBetweenProcessing()
	 */
	public int getWaitBetweenProcessing(QueueDeliveryStatistics statistics) {
		// Example: 3 consecutive failures × multiplier 2 = 6, so 6 × 120000 = 720000 ms (12
		// minutes); zero failures gives the base 120000.
		int waitInterval = statistics.getConsecutiveQueueManagerFailures()
				* getGlobalBackOffMultiplier();
		waitInterval = waitInterval > 0 ? waitInterval : 1;
		return getDefaultGlobalRedeliveryDelay() * waitInterval;
	}

	/*
	 * (non-Javadoc)
	 * @see com.eldevex.common.sdk.org.metova.mobile.net.queue.QueueManagerBehavior#getNextSendTime(com.eldevex.common.sdk.org.metova.mobile.net.queue.QueueDeliveryStatistics)
	 */
	public long getNextSendTime(QueueDeliveryStatistics statistics) {
	    return System.currentTimeMillis() + getDefaultGlobalRedeliveryDelay();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.eldevex.common.sdk.org.metova.mobile.net.queue.QueueManagerBehavior#needsToBeReconfigured()
	 */
	public boolean needsToBeReconfigured(QueueDeliveryStatistics statistics) {
		// Reconfigure only after at least three failed runs in a row with nothing delivered in the
		// current run.
		return statistics.getConsecutiveQueueManagerFailures() >= 3
				&& statistics.getSuccessfulEntries() == 0;
	}

	public boolean shouldSend(Entry entry) {
		Status status = entry.getStatus();
		if (status.shouldSend()) {
			// Strictly after nextSend, so an entry due exactly now waits one more pass.
			if (System.currentTimeMillis() > entry.getStatus().getNextSend()) {
				return true;
			} else if (log.isDebugEnabled()) {
				log.debug("It's not time to send again: " + entry);
			}
		}

		return false;
	}

	public boolean shouldPurge(Entry entry) {
	    Status status = entry.getStatus();
		boolean isPastPurgeTime = isPastPurgeTime(status);
		// Whatever its state, an entry is purged only if it was enqueued before the purge cutoff.
		return (!status.shouldSend() || isPastPurgeTime) && entry.getStatus().getEnqueueStartDateTime() < getPurgeTime();
	}

	/**
     * Asks this status if the first attempt to send the corresponding request
     * occurred at or before the purge time.
     * 
     * @return <code>true</code> if the start time has aged off
     */
    public boolean isPastPurgeTime(Status status) {
        return status.getFirstAttemptDateTime() <= getPurgeTime();
    }

    /**
	 * This method ensures that any entry processed in a window beyond purge
	 * time will all be purged together.
	 */
	protected long getPurgeTime() {
		// Recomputed only once the cached cutoff lags more than a day behind now minus seven days,
		// so the cutoff moves in whole-day steps.
		if (purgeTime < System.currentTimeMillis() - PURGE_DAYS_IN_MILLISECONDS
				- ONE_DAY) {
			long time = System.currentTimeMillis() - PURGE_DAYS_IN_MILLISECONDS;
			// round down to a whole day
			time /= ONE_DAY;
			this.purgeTime = time * ONE_DAY;
		}
		return this.purgeTime;
	}

	private int getGlobalBackOffMultiplier() {
		return globalBackOffMultiplier;
	}

	private int getDefaultGlobalRedeliveryDelay() {
		return defaultGlobalRedeliveryDelay;
	}

}
