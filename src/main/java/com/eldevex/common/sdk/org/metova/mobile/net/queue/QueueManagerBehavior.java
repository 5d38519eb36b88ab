package com.eldevex.common.sdk.org.metova.mobile.net.queue;

/**
 * An interface providing the necessary methods needed to control the QueueManager.
 */
public interface QueueManagerBehavior {
	
	/**
	 * Get the time in milliseconds to pause in between processing.
	 * @param statistics 
	 * @return the time in between processing in milliseconds.
	 */
	public int getWaitBetweenProcessing(QueueDeliveryStatistics statistics);
	
	/**
	 * Get the time that we should wait to make the next send of a failed entry.
	 * 
	 * @param stats 
	 * 
	 * @return the time that we should wait for the next send.
	 */
	public long getNextSendTime(QueueDeliveryStatistics stats);
	
	/**
	 * Determines whether or not this entry should purge from the data store.
	 * @param queue
	 * @return shouldPurge If the entry should purge, return true.
	 */
	public boolean shouldPurge(Entry queue);
	
	/**
	 * Determines whether or not this entry should send. 
	 * @param queue
	 * @return shouldSend
	 */
	public boolean shouldSend(Entry queue);
	
	/**
	 * Determines whether or not a reconfiguration is needed.
	 * @return
	 */
	public boolean needsToBeReconfigured(QueueDeliveryStatistics queueDeliveryStatistics);

}
