package com.eldevex.common.model;

import java.io.Serializable;

/**
 * Contact sync stats. lastSyncDate is a long, 0 until set.
 */
public class ContactManagementStatInfo implements Serializable
{	
	private long lastSyncDate;
	private int numContactsStoredPs;

	/**
	 * @param lastSyncDate the lastSyncDate to set
	 */
	public void setLastSyncDate(long lastSyncDate) {
		this.lastSyncDate = lastSyncDate;
	}

	/**
	 * @return the lastSyncDate
	 */
	public long getLastSyncDate() {
		return lastSyncDate;
	}

	/**
	 * @param numContactsStoredPs the numContactsStoredPs to set
	 */
	public void setNumContactsStoredPs(int numContactsStoredPs) {
		this.numContactsStoredPs = numContactsStoredPs;
	
	}

	/**
	 * @return the numContactsStoredPs
	 */
	public int getNumContactsStoredPs() {
		return numContactsStoredPs;
	}
}
