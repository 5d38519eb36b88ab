/*
 * Holds string constants for the payment code: keys under which agreement, configuration, progress
 * text and payment data are passed, two notification names, path suffixes and query parameter
 * names for provisioning URLs, a user-facing error message, and values for the Mblox carrier path.
 * There are no methods or state, and every entry except the carrier array is a compile-time
 * constant.
 */
package com.eldevex.common.sdk.org.metova.mobile.payment;

public class PaymentSettings {

	public static final String AGREEMENT_KEY = "Agreement";
	public static final String PAYMENT_CONFIGURATION_KEY = "PaymentConfiguration";
	public static final String PROGRESS_STRING_KEY = "Progress";
	public static final String PROGRESS_UPDATE = "ProgressUpdated";
	public static final String PAYMENT_COMPLETE = "PaymentComplete";
	/**
	 * Both suffixes end in a slash, so whatever is appended after them becomes a new path segment.
	 */
	public static final String ORDER_PROVISIONING_URL_SUFFIX = "order/";
	public static final String APPLICATION_PROVISIONING_URL_SUFFIX = "application/";
	public static final String DEVICE_PIN_PARAMETER = "deviceExternalId";
	public static final String REFERRER_URL_PARAMETER = "referrerUrl";
	public static final String PAYMENT_KEY = "PaymentKey";
	public static final String PAYMENT_DETAILS_KEY = "PaymentDetails";
	public static final String PAYMENTS_ERROR_MESSAGE = "There is a problem communicating with the Payments Server. Please try again later.";
	
	//Mblox Preferred Carrier Support
	public static final String MBLOX_AGREEMENT_CODE = "mblox-";
	public static final String MBLOX_PRICE_KEY = "mblox_price";
	public static final String[] MBLOX_SUPPORTED_CARRIERS = {"Alltel", "AT&T", "Sprint", "T-Mobile", "US Cellular", "Verizon", "Virgin Mobile"};
}
