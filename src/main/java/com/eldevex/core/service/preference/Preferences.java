package com.eldevex.core.service.preference;

/**
 * Holds the key names for stored settings; each key is PREFERENCES followed by a suffix, so
 * renaming a suffix orphans values already saved under the old key.
 */
public class Preferences {
	
	/**
	 * Unlike the other keys this one has no PREFERENCES prefix, so it is stored under the bare
	 * string.
	 */
	public static final String FIRST_RUN = "FIRST_RUN";
	
	// The file name where the preferences will be saved to:
	public static final String PREFERENCES = Preferences.class.getName() + "-html5";
	
	// This preference is enables disables the core application.
	public static final String ENABLED_DISABLED = PREFERENCES + ".enableDisable";
	
	// Transaction ID from the EldeVex Server.
	public static final String TEMP_TRANSACTION_ID = PREFERENCES + ".tempTransactionId";

	// the last call end time is needed to check the time between the call end and the cancel event
	public static final String LAST_CALL_END_TIME = PREFERENCES + ".lastCallEndTime";

	// This is the smart block setting. This uses the outgoing calls to prevent incoming calls.
	public static final String SMART_BLOCK = PREFERENCES + ".smartBlock";	
	
	// This is the DND setting. This blocks all unknown calls when the user sets up an advanced rule.
	public static final String DND = PREFERENCES + ".dnd";
	
	// Should we write to call entries to the Call Log.
	public static final String LOG_NOTIFICATIONS = PREFERENCES + ".logNotifications";
	
	// If we sync whether or not SMS blocking is enabled.
	public static final String SMS_BLOCKING = PREFERENCES + ".smsBlocking";
	
	// If we block all calls from a group of phone numbers on a blocked list.
	public static final String GROUP_BLOCKING = PREFERENCES + ".groupBlocking";	
	
	// Block unknown calls preference. 
	public static final String BLOCK_UNKNOWN_CALLS = PREFERENCES + ".unknownCalls";
	
	// Block restricted calls preference.
	public static final String BLOCK_RESTRICTED_CALLS = PREFERENCES + ".restrictedCalls";
	
	// Whether or not the EULA has been accepted by the user.
	public static final String EULA_ACCEPTED = PREFERENCES + ".eula";
	
	// The next time an automatic sync should occur.
	public static final String NEXT_AUTO_SYNC_TIME = PREFERENCES + ".nextAutoSyncTime";
	
	// Amount of time until the next sync. 
	public static final String AUTO_SYNC_TIME = PREFERENCES + ".autoSyncTime";

	// Track if we should supply flurry with phone number/email hashbrowns.
	public static final String FLURRY_HASHBROWNS = PREFERENCES + ".flurryHashbrowns";
	
	// The phone number of the device.
	public static final String STORED_PHONE_NUMBER = PREFERENCES + ".storedPhoneNumber";
	
	// The email address associated with the device.
	public static final String STORED_EMAIL_ADDRESS = PREFERENCES + ".storedEmailAddress";
	
	// The last loaded caller id toast page.
	public static final String CALLER_ID_TOAST_TEMPLATE = PREFERENCES + ".callerIdToastTemplate";
	
	// This is the web domain URL to use to run the daughter web application
	public static final String STORED_DOMAIN_URL = PREFERENCES + ".webURL";
	
	// This is the web domain URL to use for display Payment pages
	public static final String STORED_PAYMENT_DOMAIN_URL = PREFERENCES + ".paymentWebURL";	
	
	// This is the URI to use to run the daughter web application
	public static final String STORED_PAYMENT_URI = PREFERENCES + ".paymentUui";
	public static final String STORED_PAYMENT_SERVICE_URL = PREFERENCES + ".paymentServiceURL";
	
	// Whether or not the phone was hung up on
	public static final String PHONESTATE_HANGUP = PREFERENCES + ".phonestateHangUp";
	
	// Whether there is a call in process.
	public static final String PHONESTATE_CALLINPROGRESS = PREFERENCES + ".phonestateCallInProgress";
	
	// store the array of menu buttons to be created from the json object
	public static final String MENUITEMS_STRING = PREFERENCES + ".menuItemsString";

	// Used to know what the ringer mode was prior to setting it to silent
	// for a blocked call.
	public static final String RINGER_MODE = PREFERENCES + ".ringerMode";
	
	// used to know the ringer volume prior to the device being set to vibrate
	// for a block call
	public static final String RINGER_VOLUME = PREFERENCES + ".ringerVolume";
	
	// used to know the vibrate setting prior to the device being set to vibrate
	// for a block call
	public static final String VIBRATE_SETTING = PREFERENCES + ".vibrateSetting";
	
	// Used to know whether or not a call was flagged to be silenced while loading caller id prompt.
	public static final String CALL_SILENCED = PREFERENCES + ".callSilenced";
	
	// Track if the device is currently charging. 
	public static final String DEVICE_CHARGING = PREFERENCES + ".deviceCharging";
	
	// The last time the device has started or finished charging.
	public static final String LAST_CHARGING_TIME = PREFERENCES + ".lastChargingTime";
	
	/**
	 * Stored as a JSON string, so readers must parse it back into alarms.
	 */
	public static final String UX_ALARMS_JSON = PREFERENCES + ".uxAlarmsJson";
	
	public static final String XTIFY_ID = PREFERENCES + ".xtifyId";
	
	/**
	 * Key name only; the stored value's meaning is set by the code that reads it.
	 */
	public static final String MATCH_TRIM_LENGTH = PREFERENCES + ".matchTrimLength";
	
	public static final String NOTIFICATION_SHOW_ID = PREFERENCES + ".notificationShowId";
	
	public static final String ALLOW_MANUAL_GA_EXCEPTIONS = PREFERENCES + ".allowManualGAExceptions"; 
	
	/**
	 * Compared against the running version code to detect an upgrade since the last run.
	 */
	public static final String LAST_VERSION_CODE = PREFERENCES + ".lastVersionCode";
	
	public static final String LAST_INCOMING_CALL = PREFERENCES + ".lastIncomingCall";
	
	/**
	 * The suffix says "lastCallWasOutgoing" although the constant is named LAST_CALL_TYPE; the
	 * stored key is the suffix, so keep it when renaming.
	 */
	public static final String LAST_CALL_TYPE = PREFERENCES + ".lastCallWasOutgoing";
	
	public static final String CALLER_ID_POSITION_X = PREFERENCES + ".callerIdPositionX";
	
	public static final String CALLER_ID_POSITION_Y = PREFERENCES + ".callerIdPositionY";
	
	public static final String CACHED_CALL_HISTORY = PREFERENCES + ".cachedCallHistory";
	
	/**
	 * The suffix is spelled "intall"; correcting it would change the stored key and lose existing
	 * values.
	 */
	public static final String INSTALL_REFERRAL_PARAMS = PREFERENCES + ".intallReferralParams";
	
	public static final String ROUTE = PREFERENCES + ".route";
	
	/**
	 * The suffix is "callerIdFile", not a fullscreen name; the key string is what persists.
	 */
	public static final String USE_FULLSCREEN_CID = PREFERENCES + ".callerIdFile";
	
	public static final String INDEX_LOADED = PREFERENCES + ".indexLoaded";
	
	// When a user accepts an incoming call, the incoming number is stored here.
	public static final String SEEN_INCOMING_NUMBER = PREFERENCES + ".seenIncomingNumber";
	
	// When a push notification is received, the result is stored here and parsed upon release (onResume of the activity)
	public static final String LAST_PUSH_PARAMETERS = PREFERENCES + ".lastPushParameters";
	
	public static final String KNOWN_XTIFY_TAGS = PREFERENCES + ".knownXtifyTags";
	
	/**
	 * Flag stored per install; clearing it lets the event be sent again.
	 */
	public static final String EVENT_72_INSTALLATION_FLAG = PREFERENCES + ".event72InstallFlag";
	
	/*
	 * Private Advanced Settings
	 */
	public static final String ENABLE_BILLING = PREFERENCES + ".enableBilling";
	
	/**
	 * The Private Advanced Settings keys below are on/off switches for individual features.
	 */
	public static final String ENABLE_BLOCKING = PREFERENCES + ".enableBlocking";
	
	public static final String ENABLE_BLOCK_NOTIFICATION = PREFERENCES + ".enableBlockNotification";
	
	public static final String ENABLE_KEEP_ALIVE = PREFERENCES + ".enableKeepAlive";
	
	public static final String ENABLE_GOOGLE_ANALYTICS = PREFERENCES + ".enableGoogleAnalytics";
	
	public static final String ENABLE_MISSED_CALL_NOTIFICATION = PREFERENCES + ".enableMissedCallNotification";
	
	public static final String ENABLE_PSANALYTICS = PREFERENCES + ".enablePSAnalytics";
	
	public static final String ENABLE_SYNC = PREFERENCES + ".enableSync";
	
	public static final String ENABLE_XTIFY = PREFERENCES + ".enableXtify";
	
	/*
	 * PSAnalytics settings
	 */
	public static final String MINIMUM_LOG_LEVEL = PREFERENCES + ".minimumLogLevel";
	/**
	 * PSANALYTICS_ENTRY and PSANALYTICS_LENGTH share the same PREFERENCES prefix as every other
	 * key.
	 */
	public static final String PSANALYTICS_ENTRY = PREFERENCES + ".psAnalyticsEntry";
	/**
	 * Length paired with the entry key above.
	 */
	public static final String PSANALYTICS_LENGTH = PREFERENCES + ".psAnalyticsLength";	
}
