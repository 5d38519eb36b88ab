/*
 * Holds one payment's settings (who is paid, the amount, application and agreement codes, how
 * often the agreement recurs, and the message shown on success) and converts them to and from a
 * JSONObject so a Mako store can persist them. serialize writes the six fields under fixed keys
 * and deserialize reads them back under the same keys, so the two methods must stay in step. Every
 * instance reports the same serial id, taken from serialVersionUID.
 */
package com.eldevex.common.sdk.org.metova.mobile.payment.model;

import com.eldevex.common.sdk.org.json.javame.JSONObject;
import com.eldevex.common.sdk.org.metova.mobile.persistence.mako.SerialObject;

public class PaymentConfiguration implements SerialObject {

    private String recipientName;
    private double charge;
    private String applicationCode;
    private String agreementCode;
    private String agreementFrequency;
    /**
     * Only the no-argument constructor keeps this default text; the six-argument constructor
     * replaces it, even with null.
     */
    private String successMessage = "Payment processed successfully.";
	/**
	 * Its decimal string is both the value getSerialId returns and the key
	 * PaymentConfigurationStore.load passes to loadObject, so changing it changes the key that
	 * load looks up.
	 */
	public static final long serialVersionUID = -1770477717731171225L;
	
	private static String CONSTANT_RECIPIENTNAME = "recipientName";
	private static String CONSTANT_CHARGE = "charge";
	private static String CONSTANT_APPLICATIONCODE = "applicationCode";
	private static String CONSTANT_AGREEMENTCODE = "agreementCode";
	private static String CONSTANT_AGREEMENTFREQUENCY = "agreementFrequency";
	/**
	 * These key names are shared by serialize and deserialize; renaming one changes the stored
	 * format, and data written under the old name would no longer be found.
	 */
	private static String CONSTANT_SUCCESSMESSAGE = "successMessage";
    
    
    public PaymentConfiguration() {
    	
    }

    /**
     * The agreementType argument is stored as the agreement code.
     */
    public PaymentConfiguration(String recipientName, double charge, String applicationCode, String agreementType, String agreementFrequency, String successMessage) {
        this.setApplicationCode(applicationCode);
        this.setAgreementCode(agreementType);
        this.setAgreementFrequency(agreementFrequency);
        this.setRecipientName(recipientName);
        this.setCharge(charge);
        this.setSuccessMessage(successMessage);
    }

    /////////////////////////////////////////////////////////////////////////
    //  Accessors
    /////////////////////////////////////////////////////////////////////////
    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setCharge(double charge) {
        this.charge = charge;
    }

    public double getCharge() {
        return charge;
    }

    public void setApplicationCode(String applicationCode) {
        this.applicationCode = applicationCode;
    }

    public String getApplicationCode() {
        return applicationCode;
    }

    public void setAgreementCode(String agreementCode) {
        this.agreementCode = agreementCode;
    }

    public String getAgreementCode() {
        return agreementCode;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setAgreementFrequency(String agreementFrequency) {
        this.agreementFrequency = agreementFrequency;
    }

    public String getAgreementFrequency() {
        return agreementFrequency;
    }

	
	
	/**
	 * The charge is written as a number and every other field as a string. The serial id is not
	 * written, because it comes from the class constant.
	 */
	public JSONObject serialize() throws Exception{
		JSONObject serial = new JSONObject();
		serial.put(this.CONSTANT_RECIPIENTNAME, this.getRecipientName());
		serial.put(this.CONSTANT_CHARGE, this.getCharge());
		serial.put(this.CONSTANT_APPLICATIONCODE, this.getApplicationCode());
		serial.put(this.CONSTANT_AGREEMENTCODE, this.getAgreementCode());
		serial.put(this.CONSTANT_AGREEMENTFREQUENCY, this.getAgreementFrequency());
		serial.put(this.CONSTANT_SUCCESSMESSAGE, this.getSuccessMessage());
		
		return serial;
	}
	
	/**
	 * Reads the same six keys that serialize writes. getString and getDouble throw when a key is
	 * absent, so on failure the fields read before the missing key are already overwritten and the
	 * rest keep their old values.
	 */
	public void deserialize(JSONObject serial) throws Exception{
		
		this.setRecipientName(serial.getString(this.CONSTANT_RECIPIENTNAME));
		this.setCharge(serial.getDouble(this.CONSTANT_CHARGE));
		this.setApplicationCode(serial.getString(this.CONSTANT_APPLICATIONCODE));
		this.setAgreementCode(serial.getString(this.CONSTANT_AGREEMENTCODE));
		this.setAgreementFrequency(serial.getString(this.CONSTANT_AGREEMENTFREQUENCY));
		this.setSuccessMessage(serial.getString(this.CONSTANT_SUCCESSMESSAGE));
		
	}
	
	/**
	 * Returns the same value for every instance, for example "-1770477717731171225".
	 */
	public String getSerialId(){
		return Long.toString(serialVersionUID);
	}
	
	public void setSerialId(String serialId){
		
	}
	
}
