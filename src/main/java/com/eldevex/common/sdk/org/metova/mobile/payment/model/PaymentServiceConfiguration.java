/*
 * Plain holder for how payments are offered: whether the purchase happens inside the application,
 * a help URL, a purchase URL and a provider type string. It implements the runtime's Persistable
 * and Serializable interfaces but has no conversion code of its own. Each field is read and
 * written only through its getter and setter.
 */
package com.eldevex.common.sdk.org.metova.mobile.payment.model;

import com.eldevex.common.sdk.org.metova.mobile.rt.persistence.Persistable;
import com.eldevex.common.sdk.org.metova.mobile.rt.persistence.Serializable;

public class PaymentServiceConfiguration implements Persistable, Serializable {

	private static final long serialVersionUID = 1611134612721119728L;

	/**
	 * Defaults to false until setPurchaseWithinApplication is called.
	 */
	private 
	    boolean purchaseWithinApplication;
	
	private 
	    String helpUrl;
	
	private 
	    String purchaseUrl;
	
    private String providerType;
	
	/**
	 * @return the helpUrl
	 */
	public String getHelpUrl() {
		return helpUrl;
	}

	/**
	 * @param helpUrl the helpUrl to set
	 */
	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}

	/**
	 * @return the purchaseUrl
	 */
	public String getPurchaseUrl() {
		return purchaseUrl;
	}

	/**
	 * @param purchaseUrl the purchaseUrl to set
	 */
	public void setPurchaseUrl(String purchaseUrl) {
		this.purchaseUrl = purchaseUrl;
	}

	/**
	 * @return the purchaseWithinApplication
	 */
	public boolean isPurchaseWithinApplication() {
		return purchaseWithinApplication;
	}

	/**
	 * @param purchaseWithinApplication the purchaseWithinApplication to set
	 */
	public void setPurchaseWithinApplication(boolean purchaseWithinApplication) {
		this.purchaseWithinApplication = purchaseWithinApplication;
	}

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public String getProviderType() {
        return providerType;
    }
	
}
