/*
 * Holds a customer's billing name and address, card number, expiry month and year, and
 * verification code, plus order data, and converts the billing fields to and from a JSONObject for
 * storage in PaymentDetailsStore. serialize writes fourteen fields under fixed keys and
 * deserialize reads the same fourteen back. orderId, agreementCode and orderStatusType are never
 * written, so they exist only in memory and deserialize leaves them as they were. Every instance
 * reports the same serial id, taken from serialVersionUID.
 */
package com.eldevex.common.sdk.org.metova.mobile.payment.model;

import com.eldevex.common.sdk.org.json.javame.JSONObject;
import com.eldevex.common.sdk.org.metova.mobile.persistence.mako.SerialObject;

public class PaymentDetails implements SerialObject{

	/**
	 * Its decimal string is both the serial id and the key PaymentDetailsStore.load passes to
	 * loadObject.
	 */
	public static final long serialVersionUID = -3712578453491079194L;

	private String firstName;
	private String lastName;
	private String addressLineOne;
	private String addressLineTwo;
	private String city;
	private String countryCode;
	private String postalCode;
	private String state;
	private String fullStateName;
	private String creditCardNumber;
	/**
	 * Expiry month and year are kept as strings and copied without parsing or range checks.
	 */
	private String creditCardExpirationMonth;
	private String creditCardExpirationYear;
	private String creditCardVerificationCode;
	/**
	 * orderId, agreementCode and orderStatusType are set only through their setters and take no
	 * part in serialize or deserialize.
	 */
	private String orderId;
	private String agreementCode;
	private String orderStatusType;
	/**
	 * fullYear is stored alongside creditCardExpirationYear; no code here derives one from the
	 * other.
	 */
	private String fullYear;
	
	/**
	 * These key names are used by serialize and deserialize. Each put and its matching getString
	 * must use the same constant, or a stored value will not be found on load.
	 */
	private static String CONSTANT_FIRSTNAME = "firstName";
	private String CONSTANT_LASTNAME = "lastName";
	private String CONSTANT_ADDRESSLINEONE = "addressLineOne";
	private String CONSTANT_ADDRESSLINETWO = "addressLineTwo";
	private String CONSTANT_CITY = "city";
	private String CONSTANT_COUNTRYCODE = "countryCode";
	private String CONSTANT_POSTALCODE = "postalCode";
	private String CONSTANT_STATE = "state";
	private String CONSTANT_CREDITCARDNUMBER = "creditCardNumber";
	private String CONSTANT_CREDITCARD_EXPIRATIONMONTH = "creditCardExpirationMonth";
	private String CONSTANT_CREDITCARD_EXPIRATIONYEAR = "creditCardExpirationYear";
	private String CONSTANT_CREDITCARD_VERFICATIONCODE = "creditCardVerificationCode";
	private String CONSTANT_FULLSTATENAME = "fullStateName";
	private String CONSTANT_FULLYEAR = "fullYear";	
	
	

	/**
	 * Every field's raw string goes into the object under its key, including the card number and
	 * verification code as held in their fields.
	 */
	public JSONObject serialize() throws Exception {

		JSONObject serial = new JSONObject();

		serial.put(CONSTANT_FIRSTNAME, this.getFirstName());
		serial.put(CONSTANT_LASTNAME, this.getLastName());
		serial.put(CONSTANT_ADDRESSLINEONE, this.getAddressLineOne());
		serial.put(CONSTANT_ADDRESSLINETWO, this.getAddressLineTwo());
		serial.put(CONSTANT_CITY, this.getCity());
		serial.put(CONSTANT_COUNTRYCODE, this.getCountryCode());
		serial.put(CONSTANT_POSTALCODE, this.getPostalCode());
		serial.put(CONSTANT_STATE, this.getState());
		serial.put(CONSTANT_CREDITCARDNUMBER, this.getCreditCardNumber());
		serial.put(CONSTANT_CREDITCARD_EXPIRATIONMONTH, this.getCreditCardExpirationMonth());
		serial.put(CONSTANT_CREDITCARD_EXPIRATIONYEAR, this.getCreditCardExpirationYear());
		serial.put(CONSTANT_CREDITCARD_VERFICATIONCODE, this.getCreditCardVerificationCode());
		serial.put(CONSTANT_FULLSTATENAME, this.getFullStateName());
		serial.put(CONSTANT_FULLYEAR, this.getFullYear());

		return serial;

	}

	/**
	 * Every key is read with getString, which throws if the key is absent. On failure, fields read
	 * before the missing key keep their new values and the rest keep their old ones.
	 */
	public void deserialize(JSONObject serial) throws Exception {

		this.setFirstName(serial.getString(CONSTANT_FIRSTNAME));
		this.setLastName(serial.getString(CONSTANT_LASTNAME));
		this.setAddressLineOne(serial.getString(CONSTANT_ADDRESSLINEONE));
		this.setAddressLineTwo(serial.getString(CONSTANT_ADDRESSLINETWO));
		this.setCity(serial.getString(CONSTANT_CITY));
		this.setCountryCode(serial.getString(CONSTANT_COUNTRYCODE));
		this.setPostalCode(serial.getString(CONSTANT_POSTALCODE));
		this.setState(serial.getString(CONSTANT_STATE));
		this.setCreditCardNumber(serial.getString(CONSTANT_CREDITCARDNUMBER));
		this.setCreditCardExpirationMonth(serial.getString(CONSTANT_CREDITCARD_EXPIRATIONMONTH));
		this.setCreditCardExpirationYear(serial.getString(CONSTANT_CREDITCARD_EXPIRATIONYEAR));
		this.setCreditCardVerificationCode(serial.getString(CONSTANT_CREDITCARD_VERFICATIONCODE));
		this.setFullStateName(serial.getString(CONSTANT_FULLSTATENAME));
		this.setFullYear(serial.getString(CONSTANT_FULLYEAR));

	}

	/**
	 * Constant for the class, for example "-3712578453491079194", so all instances share one id.
	 */
	public String getSerialId() {
		return Long.toString(serialVersionUID);
	}

	public void setSerialId(String serialId) {

	}

	/**
	 * @param firstNameField the firstName to set
	 */
	public void setFirstName(String firstNameField) {
		// Setters and getters here copy the value as given, with no trimming, validation or null
		// checks.
		firstName = firstNameField;
	}

	/**
	 * @return the firstName
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * @param lastNameField the lastName to set
	 */
	public void setLastName(String lastNameField) {
		lastName = lastNameField;
	}

	/**
	 * @return the lastName
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * @param addressLine1Field the addressLineOne to set
	 */
	public void setAddressLineOne(String addressLine1Field) {
		addressLineOne = addressLine1Field;
	}

	/**
	 * @return the addressLineOne
	 */
	public String getAddressLineOne() {
		return addressLineOne;
	}

	/**
	 * @param addressLine2Field the addressLineTwo to set
	 */
	public void setAddressLineTwo(String addressLine2Field) {
		addressLineTwo = addressLine2Field;
	}

	/**
	 * @return the addressLineTwo
	 */
	public String getAddressLineTwo() {
		return addressLineTwo;
	}

	/**
	 * @param cityField the city to set
	 */
	public void setCity(String cityField) {
		city = cityField;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @param postalCodeField the postalCode to set
	 */
	public void setPostalCode(String postalCodeField) {
		postalCode = postalCodeField;
	}

	/**
	 * @return the postalCode
	 */
	public String getPostalCode() {
		return postalCode;
	}

	/**
	 * @param stateField the state to set
	 */
	public void setState(String stateField) {
		state = stateField;
	}

	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}

	/**
	 * @param creditCardNumberField the creditCardNumber to set
	 */
	public void setCreditCardNumber(String creditCardNumberField) {
		creditCardNumber = creditCardNumberField;
	}

	/**
	 * @return the creditCardNumber
	 */
	public String getCreditCardNumber() {
		return creditCardNumber;
	}

	/**
	 * @param creditCardExpirationMonthField the creditCardExpirationMonth to set
	 */
	public void setCreditCardExpirationMonth(String creditCardExpirationMonthField) {
		creditCardExpirationMonth = creditCardExpirationMonthField;
	}

	/**
	 * @return the creditCardExpirationMonth
	 */
	public String getCreditCardExpirationMonth() {
		return creditCardExpirationMonth;
	}

	/**
	 * @param creditCardExpirationYearField the creditCardExpirationYear to set
	 */
	public void setCreditCardExpirationYear(String creditCardExpirationYearField) {
		creditCardExpirationYear = creditCardExpirationYearField;
	}

	/**
	 * @return the creditCardExpirationYear
	 */
	public String getCreditCardExpirationYear() {
		return creditCardExpirationYear;
	}

	/**
	 * @param creditCardVerificationCodeField the creditCardVerificationCode to set
	 */
	public void setCreditCardVerificationCode(String creditCardVerificationCodeField) {
		creditCardVerificationCode = creditCardVerificationCodeField;
	}

	/**
	 * @return the creditCardVerificationCode
	 */
	public String getCreditCardVerificationCode() {
		return creditCardVerificationCode;
	}

	public void setAgreementCode(String agreementCode) {
		this.agreementCode = agreementCode;
	}

	public String getAgreementCode() {
		return agreementCode;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setFullStateName(String fullStateName) {
		this.fullStateName = fullStateName;
	}

	public String getFullStateName() {
		return fullStateName;
	}

	public void setFullYear(String fullYear) {
		this.fullYear = fullYear;
	}

	public String getFullYear() {
		return fullYear;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryField) {
		this.countryCode = countryField;
	}

	public void setOrderStatusType(String orderStatusType) {
		this.orderStatusType = orderStatusType;
	}

	public String getOrderStatusType() {
		return orderStatusType;
	}

}
