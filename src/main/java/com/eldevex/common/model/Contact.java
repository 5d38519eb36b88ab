package com.eldevex.common.model;

import java.io.Serializable;

/**
 * A device contact with a vCard payload, and status and update codes held as raw ints.
 */
public class Contact extends AbstractContactObject implements Serializable
{
	private int status;
	private int updateType;
	
	private String name;
	private String vCard;
	
	/**
	 * Not atomic: concurrent calls can skip a version. The value wraps at Integer.MAX_VALUE.
	 */
	public void incrementVersion() {
		setVersion(this.getVersion() + 1);
	}
	
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param vCard the vCard to set
	 */
	public void setvCard(String vCard) {
		this.vCard = vCard;
	}

	/**
	 * @return the vCard
	 */
	public String getvCard() {
		return vCard;
	}

	/**
	 * @param updateType the updateType to set
	 */
	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	/**
	 * @return the updateType
	 */
	public int getUpdateType() {
		return updateType;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

}
