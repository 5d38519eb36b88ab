/*
 * Holds a device's blocking data: three tables, a blocked call log, an SMS whitelist and a running
 * count of blocked calls. The constructor creates every collection empty and starts the count at
 * zero. The getters hand out the live tables and vector, so callers change them in place rather
 * than through setters here.
 */
package com.eldevex.common.model;

import com.eldevex.common.sdk.org.metova.mobile.persistence.PersistableTable;
import com.eldevex.common.sdk.org.metova.mobile.persistence.PersistableVector;

import java.io.Serializable;

public class BlockedData implements Serializable
{
	private PersistableTable blockedNumbers;
	private PersistableTable complaints;
	private PersistableTable activities;		
	private PersistableTable blockedCallLog;
	private PersistableVector whiteListSMS;
	/**
	 * Changed only by swapping in a new PersistableInteger, never by changing the held one.
	 */
	private PersistableInteger totalBlockedCalls;
	
	public BlockedData() 
	{
		blockedNumbers = new PersistableTable();
		complaints = new PersistableTable();
		activities = new PersistableTable();
		blockedCallLog = new PersistableTable();
		whiteListSMS = new PersistableVector();
		totalBlockedCalls = new PersistableInteger(0);
	}
		
	/* Blocked Numbers */
	public PersistableTable getBlockedNumbers() {
		return blockedNumbers;
	}
	
	/* Complaints */
	public PersistableTable getComplaints() {
		return complaints;
	}
	
	/* Activities */
	public PersistableTable getActivities() {
		return activities;
	}
	
	/* Blocked Call Log */
	public PersistableTable getBlockedCallLog() {
		return blockedCallLog;
	}
	

	/* SMS Whitelist */
	public PersistableVector getWhiteListSMS() {
		return whiteListSMS;
	}
	
	/* TotalNumBlockedCalls */
	public int getTotalBlockedCalls() {
		return totalBlockedCalls.intValue();
	}

	public void setTotalBlockedCalls(int totalBlockedCalls) {
		this.totalBlockedCalls = new PersistableInteger(totalBlockedCalls);
	}
	
	/**
	 * Reads the old count and stores a new wrapper one higher, so a count of 4 becomes a fresh
	 * wrapper holding 5.
	 */
	public void addOneBlockedCall() {
		totalBlockedCalls = new PersistableInteger(totalBlockedCalls.intValue() + 1);
	}

	
}
