package com.eldevex.common.model;

import java.io.Serializable;

/**
 * Base for contact records that carry both a device-side id and a server-side id. Version starts
 * at 0 and only changes through setVersion.
 */
public abstract class AbstractContactObject implements Serializable {

	private String deviceContactId;
	private String psContactId;
	private int version = 0;

	/**
	 * @param deviceContactId the deviceContactId to set
	 */
	public void setDeviceContactId(String deviceContactId) {
		this.deviceContactId = deviceContactId;
	}

	/**
	 * @return the deviceContactId
	 */
	public String getDeviceContactId() {
		return deviceContactId;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * @return the version
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * @param psContactId the psContactId to set
	 */
	public void setPsContactId(String psContactId) {
		this.psContactId = psContactId;
	}

	/**
	 * @return the psContactId
	 */
	public String getPsContactId() {
		return psContactId;
	}
	
}
