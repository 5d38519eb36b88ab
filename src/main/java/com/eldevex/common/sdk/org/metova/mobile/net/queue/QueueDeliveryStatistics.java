/*
 * Counts successful and failed entries during one delivery run and tracks how many runs in a row
 * have failed. Call startRun, then add entries, then call endRun.
 */
package com.eldevex.common.sdk.org.metova.mobile.net.queue;

public class QueueDeliveryStatistics {

    private int successfulEntries = 0;
    private int failedEntries = 0;
    private int consecutiveQueueManagerFailures = 0;

    public void startRun() {
        setFailedEntries(0);
        setSuccessfulEntries(0);
    }

    public void endRun() {
	// A run fails only if it has no successes and at least one failure; an empty run resets the
	// streak. For example, runs of (0 ok, 2 failed) and (0, 1) give 2, then (1, 5) gives 0.
	if ( getSuccessfulEntries() <= 0 && getFailedEntries() != 0) {
	    // The streak stops growing at 99.
	    if (getConsecutiveQueueManagerFailures() < 99) {
		setConsecutiveQueueManagerFailures(getConsecutiveQueueManagerFailures() + 1);
	    }
	} else {
	    setConsecutiveQueueManagerFailures(0);
	}
    }

    public int getConsecutiveQueueManagerFailures() {
        return consecutiveQueueManagerFailures;
    }

    public void setConsecutiveQueueManagerFailures(final int consecutiveQueueManagerFailures) {
        this.consecutiveQueueManagerFailures = consecutiveQueueManagerFailures;
    }

    public int getFailedEntries() {
        return failedEntries;
    }

    public void addSuccessfulEntry() {
        this.successfulEntries++;
    }
    
    public void addFailedEntry() {
	this.failedEntries++;
    }    
    
    private void setFailedEntries(final int failedEntries) {
        this.failedEntries = failedEntries;
    }

    public int getSuccessfulEntries() {
        return successfulEntries;
    }

    private void setSuccessfulEntries(final int successfulEntries) {
        this.successfulEntries = successfulEntries;
    }
}
