package com.eldevex.common.model;

import java.io.Serializable;

/**
 * Common transaction fields. The status starts at 0, which is STATUS_CREATED.
 */
public abstract class Transaction implements Serializable
{	
	/**
	 * Complaint adds 4 as its canceled status, so readers of this status may see values outside 0
	 * to 3.
	 */
	public static final int STATUS_CREATED    = 0;
	public static final int STATUS_PENDING    = 1;
	public static final int STATUS_FAILED     = 2;
	public static final int STATUS_SUCCEEDED  = 3;
	
	private String requestId;
	private int transactionStatus;
	private String permanentTransactionKey;
	
	/**
	 * @return the transactionStatus
	 */
	public int getTransactionStatus() {
		return transactionStatus;
	}

	/**
	 * @param transactionStatus the transactionStatus to set
	 */
	public void setTransactionStatus(int transactionStatus) {
		this.transactionStatus = transactionStatus;
	}

	/**
	 * @param permanentTransactionKey the permanentTransactionKey to set
	 */
	public void setPermanentTransactionKey(String permanentTransactionKey) {
		this.permanentTransactionKey = permanentTransactionKey;
	}

	/**
	 * @return the permanentTransactionKey
	 */
	public String getPermanentTransactionKey() {
		return permanentTransactionKey;
	}
		
	/**
	 * @param requestId the requestId to set
	 */
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	/**
	 * @return the requestId
	 */
	public String getRequestId() {
		return requestId;
	}
}
