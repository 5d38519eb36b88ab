/*
 * Holds the application's shared constants: names, server paths and base addresses, transaction
 * and resync codes, action identifiers, user-facing text and limits. It has no methods or state;
 * other classes read these fields directly, and Complaints takes its status labels from here. Most
 * fields are compile-time constants, so Java copies their values into the classes that read them,
 * and a change only reaches the classes that are recompiled.
 */
package com.eldevex.common.service;

import com.eldevex.common.sdk.org.metova.mobile.rt.net.StreamingNetworkPathBehavior;

public class Settings {
	
	/**
	 * FOLDER_ID is a plain int, while the four name fields all spell the brand the same way and
	 * must be changed together.
	 */
	public static final int FOLDER_ID = 1;
    public static final String FOLDER_NAME = "EldeVex";
	public static final String APPLICATION_CODE = "eldevex";
	public static final String APPLICATION_NAME = "EldeVex";
	public static final String API_VERSION = "2.1.3";
	
	public static final String TITLE = "EldeVex";
	public static final String SUCCESS_MESSAGE = "Thank You! Your subscription has been successfully processed. To view or update your account details, visit callshield.example";
	/**
	 * Naming TRIAL_PERIOD_DAYS before its declaration is legal because it is a constant. With 7,
	 * the text reads Continue with my Free 7 Day Trial.
	 */
	public static final String CONTINUE = "Continue with my Free " + Settings.TRIAL_PERIOD_DAYS + " Day Trial";
	
    public static final String TRANSACTION_TYPE = "transaction object";
    
    /**
     * Each action identifier is the com.eldevex prefix plus a distinct last segment.
     */
    public static final String SETTING_ACTION_CLOSE_APP = "com.eldevex.closeapp";
    public static final String SETTING_ACTION_CALL = "com.eldevex.call";
    public static final String SETTING_ACTION_EMAIL = "com.eldevex.email";
    public static final String SETTING_ACTION_URL = "com.eldevex.url";
    public static final String SETTING_ACTION_HTTP = "com.eldevex.http";
    public static final String SETTING_ACTION_HOME = "com.eldevex.home";
    public static final String SETTING_ACTION_CHECK = "com.eldevex.check";
    
    //Record Source Code for resyncher device.
    public static final String RECORD_SOURCE_CD = "1000";

    /**
     * Transaction type names mix camel case and lower case, and TRANSACTION_GROUP_BLOCK belongs
     * with them even though its name lacks TYPE.
     */
    public static final String TRANSACTION_TYPE_AUTHENTICATION = "authentication";
    public static final String TRANSACTION_TYPE_SETTINGS = "settings";
    public static final String TRANSACTION_TYPE_ACTIVITY_STATS = "activityStats";
    public static final String TRANSACTION_TYPE_BLOCK_ACTIVITY = "blockActivity";
    public static final String TRANSACTION_TYPE_CONTACTS = "contacts";
    public static final String TRANSACTION_GROUP_BLOCK = "groupBlock";
    public static final String TRANSACTION_TYPE_DEVICE_RESYNC = "resync";
    
    /**
     * Resync codes are numeric strings, mostly whole thousands, with 3500, 6100, 6200 and 9001 in
     * between. RESYNC_NORMAL_TYPE has the same text as RECORD_SOURCE_CD, so the value alone cannot
     * tell them apart.
     */
    public static final String RESYNC_NORMAL_TYPE = "1000";
    public static final String RESYNC_SMART_BLOCK = "2000";
    public static final String RESYNC_SETTINGS = "3000";
    public static final String RESYNC_APPLICATION_SETTINGS = "3500";
    public static final String RESYNC_GROUP_BLOCK = "4000";
    public static final String RESYNC_CURRENT_ACTIVITY = "5000";
    public static final String RESYNC_CONTACTS = "6000";
    public static final String RESYNC_CONTACTS_ALL_DB = "6100";
    public static final String RESYNC_CONTACTS_STATS = "6200";
    public static final String RESYNC_ACTIVITY_STATS = "9001";
    public static final String RESYNC_TYPE = "resync type";
    
    /**
     * Each of these four codes is four upper-case letters, unlike the longer transaction type
     * names above.
     */
    public static final String TRANSACTION_TYPE_BLOCKED_CALL = "BLCK";
    public static final String TRANSACTION_TYPE_COMPLAINT = "COMP";
    public static final String TRANSACTION_TYPE_REVERSE_LOOKUP = "LKUP";
    public static final String TRANSACTION_TYPE_COMPLAINT_CANCELED = "CANC";
    
    /**
     * Service paths are relative and have no leading slash, while both base addresses end in one.
     * Appending a path to a base therefore gives a full service address with a single slash
     * between the two parts.
     */
    public static final String URL_CALLER_ID_LOOKUP = "PrivStarRestService/PrivStarRestService.svc/liveCallerIdTrans";
    public static final String URL_AUTO_LKUP_TRANSACTION = "PrivStarRestService/PrivStarRestService.svc/autoLkupTrans";
    public static final String URL_BLOCKED_NUMBERS_UPLOAD = "PrivStarRestService/PrivStarRestService.svc/autoTrans";
    public static final String ACTIVITY_STATS_URL = "PrivStarRestService/PrivStarRestService.svc/activityStatsTrans";
    public static final String SETTINGS_URL = "PrivStarRestService/PrivStarRestService.svc/savesettingstrans";
    public static final String GROUP_BLOCK_URL = "PrivStarRestService/PrivStarRestService.svc/groupBlockTrans";
    /**
     * Unlike its neighbours, this value comes from StreamingNetworkPathBehavior.ID in the mobile
     * library rather than from a literal.
     */
    public static final int NETWORK_PATH_BEHAVIOR = StreamingNetworkPathBehavior.ID;
    public static final String METRO_PID_PREFIX = "MetroPCS";
    public static final String CREDIT_CARD_ID = "creditCard";
    public static final String CARRIER_BILLING_ID = "carrierBilling";
	
	/**
	 * The two contact texts repeat much of the same wording, and an edit to one is not reflected
	 * in the other.
	 */
	public static final String MANAGE_CONTACTS_HELP = "Manage Contacts \nEldeVex's Contact Backup and Synchronize feature allows you to securely maintain a duplicate contact list that may be restored to your device when enabled. Contacts added, edited, or deleted from your native BlackBerry contacts are synchronized to the EldeVex portal in real-time. Contacts added, edited, or deleted from your personal web portal are updated to your device in real-time. To access your contacts via the EldeVex portal, go to http://www.callshield.example. Contacts are securely stored and never shared with other users or entities. When changing devices you will be prompted to re-enable Contact Management with a series of options allowing you to synchronize your saved contacts.  You may disable Contact Backup and Synchronization stopping the active process of backing up your contacts. You may also remove your contacts from the EldeVex server by selecting the \"Remove Saved Contacts from EldeVex\" option found on your BlackBerry menu. Note that once removed, you will not be able to restore these contacts in the future even if you re-enable this feature at a later time.";
	
	public static final String CONTACT_MANAGEMENT_INSTRUCTIONS = "EldeVex's Contact Management feature allows you to securely maintain a duplicate contact list that will constantly be synchronized with your device when enabled. Contacts added, edited, or deleted from your native BlackBerry contacts are synchronized to your EldeVex web portal in real-time. Contacts added, edited, or deleted from the your EldeVex web portal are updated to your device in real-time.  To access your contacts via the EldeVex portal, go to http://www.callshield.example . Contacts are securely stored and never shared with other users or entities.";
		
	public static final String HEADER_NAME = "EldeVexMessage";
	
	public static final String HELP_INSTRUCTIONS = "Thank you for using EldeVex! To help answer any questions or resolve issues you may be experiencing with EldeVex please select one of the links below. For an online help guide and FAQ documentation, select Support Documentation. To submit a question to our support team, select Contact Support.";
	
	 //menu item GUIDs
	 public static final long CALL_LOG_MENU_ITEM = -1710103011559789731l;
	 public static final long LOOKUP_MENU_ITEM = -2047348518109570984l;
	 public static final long ADDRESS_BOOK_MENU_ITEM = -1779379957811143878l;
	    
     public static final String PAYMENT_SETTINGS = "1111";
     
     /**
      * The price in this label must match the 2.99 initiation and renewal prices set in MbloxUtil,
      * because nothing links the two.
      */
     public static final String ADD_TO_PHONE_BILL = "Add to My Phone bill now for $2.99/month";
     public static final String PAY_BY_CC = "Pay by Credit Card Now";
     
     /**
      * The test and production bases differ only by the extra test host label, and both end with
      * the slash the relative paths rely on.
      */
     public static final String TEST_URL_BASE = "https://test.services.callshield.example/";

	 public static final String PRODUCTION_URL_BASE_HTTPS = "https://services.callshield.example/";
	
	// 30 days in millis
	public static final long BLOCKED_CALL_LOG_MAX_AGE = (30L * 24 * 60 * 60 * 1000);
	
	/**
	 * The attempt counts are stored as strings, 18 for searching and 9 for starting, so any
	 * arithmetic on them needs parsing first.
	 */
	public static final String SEARCHING = "SEARCHING";
	public static final String SEARCH_ATTEMPTS = "18";
	public static final String START_ATTEMPTS = "9";
	/**
	 * Counted in days; the same 7 appears inside CONTINUE.
	 */
	public static final int TRIAL_PERIOD_DAYS = 7;
	
	/**
	 * Common prefix of the URL service paths, with a trailing slash. The full paths above repeat
	 * this text instead of building on it.
	 */
	public static final String URL_SERVICE = "PrivStarRestService/PrivStarRestService.svc/";
	
	public static final String HELP_URL = "http://m.callshield.example";
	
	public static final String PRIVACY_POLICY_URL = "http://www.callshield.example/privacy-policy";
	
	public static final String MBLOX_TERMS_URL = "http://www.callshield.example/terms-use";
	
	/**
	 * Complaints.getComplaintStatusText returns these three texts, and TEXT_CANCELED also covers
	 * unknown codes and a null complaint.
	 */
	public static final String TEXT_CANCELED = "Canceled";
    public static final String TEXT_PENDING = "Pending";
    public static final String TEXT_SUBMITTED = "Submitted";
    
    public static final String PHONE_SCREEN = "phone screen";    
    public static final String CALL_ID = "call id";
    
    /**
     * FEEDBACK_URL holds a mail address rather than a web address, and so does SUPPORT_URL below.
     */
    public static final String FEEDBACK_URL = "feedback@callshield.example";
    
    public static final String AUTHENTICATION_FAILED = "auth failed";
    public static final String REQUEST_ID = "request id";
    
    public static final String SCREEN_MODEL = "screen model";
    public static final String LABEL_FIELD = "label field";
    public static final String CALLER_ID = "caller id";
    public static final String ATTEMPTS = "Attempts";
    
    public static final String SUBMIT_MANUAL = "manual";
    public static final String SUBMIT_UPDATE = "update";
    public static final String SUMBIT_AUTO = "auto";
    
    public static final String TELL_A_FRIEND_BODY = "You've been invited to try EldeVex. Download the application now from : http://www.callshield.example/download-app";
    
    public static final String SUPPORT_URL = "support@callshield.example";
    
    public static final String TEST_METRO_PIN = "TEST_METRO_PIN_PLACEHOLDER";
    public static final String TEST_METRO_NUMBER = "2145550100";
}
