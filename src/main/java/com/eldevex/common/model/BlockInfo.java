package com.eldevex.common.model;

/**
 * Holds the result of a block or complaint request: the record involved, its flags and a
 * transaction key. It is not Serializable, unlike the other model classes here.
 */
public class BlockInfo 
{	
	private BlockedNumber blockedNumber;
	private Complaint complaint;
	private boolean isBlocked;
	private boolean isAComplaint;
	private String transactionKey;
	private boolean isBlockPending;
	/**
	 * This is a long here, while BlockedData keeps its running total as an int.
	 */
	private long totalNumBlocked;
	
	/**
	 * All fields keep their defaults: null references, false flags and a count of zero.
	 */
	public BlockInfo()
	{}

	/**
	 * @param blockedNumber the blockedNumber to set
	 */
	public void setBlockedNumber(BlockedNumber blockedNumber) {
		this.blockedNumber = blockedNumber;
	}

	/**
	 * @return the blockedNumber
	 */
	public BlockedNumber getBlockedNumber() {
		return blockedNumber;
	}

	/**
	 * @param complaint the complaint to set
	 */
	public void setComplaint(Complaint complaint) {
		this.complaint = complaint;
	}

	/**
	 * @return the complaint
	 */
	public Complaint getComplaint() {
		return complaint;
	}
	
	/**
	 * @param isBlocked the isBlocked to set
	 */
	public void setBlocked(boolean isBlocked) {
		this.isBlocked = isBlocked;
	}

	/**
	 * @return the isBlocked
	 */
	public boolean isBlocked() {
		return isBlocked;
	}

	/**
	 * @param isAComplaint the isAComplaint to set
	 */
	public void setAComplaint(boolean isAComplaint) {
		this.isAComplaint = isAComplaint;
	}

	/**
	 * @return the isAComplaint
	 */
	public boolean isAComplaint() {
		return isAComplaint;
	}

	/**
	 * @param transactionKey the transactionKey to set
	 */
	public void setTransactionKey(String transactionKey) {
		this.transactionKey = transactionKey;
	}

	/**
	 * @return the transactionKey
	 */
	public String getTransactionKey() {
		return transactionKey;
	}

	/**
	 * @param isBlockPending the isBlockPending to set
	 */
	public void setBlockPending(boolean isBlockPending) {
		this.isBlockPending = isBlockPending;
	}

	/**
	 * @return the isBlockPending
	 */
	public boolean isBlockPending() {
		return isBlockPending;
	}

	/**
	 * @param totalNumBlocked the totalNumBlocked to set
	 */
	public void setTotalNumBlocked(long totalNumBlocked) {
		this.totalNumBlocked = totalNumBlocked;
	}

	/**
	 * @return the totalNumBlocked
	 */
	public long getTotalNumBlocked() {
		return totalNumBlocked;
	}
}
