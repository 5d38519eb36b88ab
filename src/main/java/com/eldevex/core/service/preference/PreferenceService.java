package com.eldevex.core.service.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldevex.common.util.LogUtil;
import com.eldevex.core.R;

/**
 * Static accessors for the values stored in the application's shared preferences file.
 */
public class PreferenceService {

    public static final int ASK_ME_TEXT_SELECTION_OPTION = -1;

    /**
     * Clear all stored preferences.
     *
     * @param context The context into which to reset preferences.
     */
    public void resetToFactoryDefaults(Context context) {
        // Clear is applied before any other change in the same editor, so the commit removes every
        // key in the file. That includes the prefixed UX keys and the analytics bitmap entries.
        // Afterwards every getter returns its default, such as "true" for isFirstRun and "false"
        // for isEulaAccepted.
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
		edit.clear();
        edit.commit();
    }

    public static void setLastCallEndTime(String lastCallEndTime, Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(Preferences.LAST_CALL_END_TIME, lastCallEndTime);
        editor.commit();
    }

    public static String getLastCallEndTime(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // An empty string means no call end time has been recorded.
        return preferences.getString(Preferences.LAST_CALL_END_TIME, "");
    }

    public static void setLastTransactionId(String transactionId, Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(Preferences.TEMP_TRANSACTION_ID, transactionId);
        editor.commit();
    }
    public static String getLastTransactionId(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // When no transaction id has been saved, this returns "0" rather than an empty string.
        return preferences.getString(Preferences.TEMP_TRANSACTION_ID, "0");
    }
	
	public static void setEulaAccepted(String eulaAccepted, Context context) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(Preferences.EULA_ACCEPTED, eulaAccepted);
		editor.commit();
	}
	public static String isEulaAccepted(Context context) {
		SharedPreferences preferences = getPreferences(context);
		// The EULA counts as not accepted until "true" or another value has been saved.
		return preferences.getString(Preferences.EULA_ACCEPTED, "false");
	}	
	
	public static void setFirstRun(String firstRun, Context context) {
		SharedPreferences.Editor editor = getEditor(context);
		// This key is a string literal rather than a Preferences constant, so the setter and
		// isFirstRun must keep spelling it the same way.
		editor.putString("FIRST_RUN", firstRun);
		editor.commit();
	}
	public static String isFirstRun(Context context) {
		SharedPreferences preferences = getPreferences(context);
		// Flags such as this one are stored as strings, so callers compare against "true" or
		// "false" text. With nothing stored, the app is treated as on its first run.
		return preferences.getString("FIRST_RUN", "true");
	}

    public static String shouldBlockRestrictedCalls(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Unset means restricted calls are not blocked. The same string convention applies to
        // shouldBlockUnknownCalls.
        return preferences.getString(Preferences.BLOCK_RESTRICTED_CALLS, "false");
    }
    
    public static void setBlockRestrictedCalls(String blockRestricted, Context context) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(Preferences.BLOCK_RESTRICTED_CALLS, blockRestricted);
		editor.commit();    	
    }
    
    public static String shouldBlockUnknownCalls(Context context) {
		SharedPreferences preferences = getPreferences(context);
		return preferences.getString(Preferences.BLOCK_UNKNOWN_CALLS, "false");
    }
    public static void setBlockUnknownCalls(String blockUnknown, Context context){
        SharedPreferences.Editor editor = getEditor(context);
		editor.putString(Preferences.BLOCK_UNKNOWN_CALLS, blockUnknown);
		editor.commit();
    }

	public static void setGroupBlocking(String groupBlocking , Context context) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(Preferences.GROUP_BLOCKING, groupBlocking);
		editor.commit();
	}
		
	public static String isLogNotifications(Context context) {
		SharedPreferences preferences = getPreferences(context);
		// Unset means notification logging is on.
		return preferences.getString(Preferences.LOG_NOTIFICATIONS, "true");
	}
	public static void setLogNotifications(String logNotifications , Context context) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(Preferences.LOG_NOTIFICATIONS, logNotifications);
		editor.commit();
    }

	public static void setSmsBlocking(String SmsBlocking , Context context) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(Preferences.SMS_BLOCKING, SmsBlocking);
		editor.commit();
	}	

    private static SharedPreferences getPreferences(Context context) {
        // Every accessor in this class opens the same named file in private mode, so all keys
        // share one namespace. A key must keep one value type: reading a key as a string after it
        // was saved with putInt or putBoolean throws ClassCastException.
        return context.getSharedPreferences(Preferences.PREFERENCES, Context.MODE_PRIVATE);
    }
	
	public static void setLastAutoSyncTime(String autoSyncTime, Context context) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(Preferences.AUTO_SYNC_TIME, autoSyncTime);
		editor.commit();
	}
	public static String getLastAutoSyncTime(Context context) {
		SharedPreferences preferences = getPreferences(context);
		// "0" marks that no sync time has been recorded yet. The same applies to the next auto
		// sync time below.
		return preferences.getString(Preferences.AUTO_SYNC_TIME, "0");
	}

    public static void setNextAutoSyncTime(String nextAutoSyncTime, Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(Preferences.NEXT_AUTO_SYNC_TIME, nextAutoSyncTime);
        editor.commit();
    }
    public static String getNextAutoSyncTime(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getString(Preferences.NEXT_AUTO_SYNC_TIME, "0");
    }
    public static void setFlurryHash(String flurryHashbrown, Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(Preferences.FLURRY_HASHBROWNS, flurryHashbrown);
        editor.commit();
    }

    public static String getFlurryHash(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // An empty string when unset.
        return preferences.getString(Preferences.FLURRY_HASHBROWNS, "");
    }
	
	/**
	 * Each call returns a new editor. Nothing it holds is written until commit is called on it,
	 * and commit writes to disk before returning.
	 */
	public static SharedPreferences.Editor getEditor(Context context) {
		SharedPreferences preferences = getPreferences(context);
		return preferences.edit();
	}	


    /**
     * Save the stored phone number.
     *
     * @param phoneNum The phone number to store.
     * @param context The context in which to save the phone number.
     */
    public static void setStoredPhoneNumber(String phoneNum, Context context) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(Preferences.STORED_PHONE_NUMBER, phoneNum);
		editor.commit();		
    }

    /**
     * Get the stored phone number.
     *
     * @param context The context from which to pull the phone number.
     *
     * @return The stored phone number, or an empty string if none is stored.
     */
    public static String getStoredPhoneNumber(Context context) {
		SharedPreferences preferences = getPreferences(context);
		// An empty string means no number is stored. A caller should not treat it as a real phone
		// number.
		return preferences.getString(Preferences.STORED_PHONE_NUMBER,"");
    }

    /**
     * Set the stored email address.
     *
     * @param emailAddr The email address to store.
     * @param context The context in which to save the email address.
     */
    public static void setStoredEmailAddress(String emailAddr, Context context) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(Preferences.STORED_EMAIL_ADDRESS, emailAddr);
		editor.commit();		
    }

    /**
     * Get the stored email address.
     *
     * @param context The context from which to pull the email address.
     *
     * @return The stored email address, or an empty string if none is stored.
     */
    public static String getStoredEmailAddress(Context context) {
		SharedPreferences preferences = getPreferences(context);
		return preferences.getString(Preferences.STORED_EMAIL_ADDRESS,"");
    }
    
    
    public static void setCallerIdToastTemplate(String templateValue, Context context) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(Preferences.CALLER_ID_TOAST_TEMPLATE, templateValue);
		editor.commit();	    	
    }
    public static String getCallerIdToastTemplate(Context context) {
		SharedPreferences preferences = getPreferences(context);
		// An empty template is returned when none has been saved.
		return preferences.getString(Preferences.CALLER_ID_TOAST_TEMPLATE, "");	    	
    }

    public static void setDomainUrl(String domainURL, Context context) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(Preferences.STORED_DOMAIN_URL, domainURL);
		editor.commit();		
    }

    public static String getPaymentDomainUrl(Context context) {
		SharedPreferences preferences = getPreferences(context);
		// This default is used until a payment domain has been saved. Saving null removes the key
		// and brings the default back.
		return preferences.getString(Preferences.STORED_PAYMENT_DOMAIN_URL,"https://license.app.example/");
    }
    
    public static void setPaymentDomainUrl(String paymentDomainURL, Context context) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(Preferences.STORED_PAYMENT_DOMAIN_URL, paymentDomainURL);
		editor.commit();		
    }
	
    public static String getPaymentUri(Context context) {
		SharedPreferences preferences = getPreferences(context);
		// This default path is used until a payment URI has been saved. Saving null removes the
		// key and brings it back.
		return preferences.getString(Preferences.STORED_PAYMENT_URI,"/operations/rs/v3/provisioning/license/eldevex_android/getLicense");
    }
    
    public static void setPaymentUri(String paymentUri, Context context) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(Preferences.STORED_PAYMENT_URI, paymentUri);
		editor.commit();		
    }

    public static String getPaymentServiceUrl(Context context) {
		SharedPreferences preferences = getPreferences(context);
		return preferences.getString(Preferences.STORED_PAYMENT_SERVICE_URL,"https://payment.app.example/");
    }

    public static void setPaymentServiceUrl(String paymentServiceUrl, Context context) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(Preferences.STORED_PAYMENT_SERVICE_URL, paymentServiceUrl);
		editor.commit();
    }
	
    /**
     * Get the stored domain URL.  If there is no stored URL present,
     * then return the default domain URL.
     *
     * @param context The context from which to pull the domain URL.
     *
     * @return The stored domain URL, or the default.      
     */
    public static String getDomainUrl(Context context) {
		SharedPreferences preferences = getPreferences(context);
		// This default is used until a domain URL has been saved. Saving null removes the key and
		// brings it back.
		return preferences.getString(Preferences.STORED_DOMAIN_URL,"http://services.app.example/");	    	
    }

	public static void setPhoneStateHangUp(boolean phoneStateHangUp, Context context){
		SharedPreferences.Editor editor = getEditor(context);
		editor.putBoolean(Preferences.PHONESTATE_HANGUP, phoneStateHangUp);
		editor.commit();				
	}
	
	public static boolean getPhoneStateHangUp(Context context){
		SharedPreferences preferences = getPreferences(context);
		return preferences.getBoolean(Preferences.PHONESTATE_HANGUP, false);		
	}

	public static void setPhoneStateCallInProgress(boolean phoneStateCallInProgress, Context context){
		SharedPreferences.Editor editor = getEditor(context);
		editor.putBoolean(Preferences.PHONESTATE_CALLINPROGRESS, phoneStateCallInProgress);
		editor.commit();		
	}

	public static boolean getPhoneStateCallInProgress(Context context){
		SharedPreferences preferences = getPreferences(context);
		return preferences.getBoolean(Preferences.PHONESTATE_CALLINPROGRESS, false);		
	}

	public static void setRingerMode(int ringerMode, Context context){
		SharedPreferences.Editor editor = getEditor(context);
		editor.putInt(Preferences.RINGER_MODE, ringerMode);
		editor.commit();		
	}

	public static int getRingerMode(Context context){
		SharedPreferences preferences = getPreferences(context);
		// -1 marks that no ringer mode was saved, since real ringer modes are not negative.
		// Callers should check for it before restoring. The same holds for the ringer volume and
		// vibrate setting.
		return preferences.getInt(Preferences.RINGER_MODE, -1);		
	}
	
	public static void setRingerVolume(int ringerVolume, Context context){
		SharedPreferences.Editor editor = getEditor(context);
		editor.putInt(Preferences.RINGER_VOLUME, ringerVolume);
		editor.commit();		
	}

	public static int getRingerVolume(Context context){
		SharedPreferences preferences = getPreferences(context);
		return preferences.getInt(Preferences.RINGER_VOLUME, -1);		
	}

	public static void setVibrateSetting(int vibrateSetting, Context context){
		SharedPreferences.Editor editor = getEditor(context);
		editor.putInt(Preferences.VIBRATE_SETTING, vibrateSetting);
		editor.commit();		
	}

	public static int getVibrateSetting(Context context){
		SharedPreferences preferences = getPreferences(context);
		return preferences.getInt(Preferences.VIBRATE_SETTING, -1);		
	}	

	public static void setCallSilenced(boolean callSilenced, Context context){
		SharedPreferences.Editor editor = getEditor(context);
		editor.putBoolean(Preferences.CALL_SILENCED, callSilenced);
		editor.commit();		
	}

	public static boolean isCallSilenced(Context context){
		SharedPreferences preferences = getPreferences(context);
		return preferences.getBoolean(Preferences.CALL_SILENCED, false);		
	}
	
	public static void setApplicationEnabled(String enablement, Context context) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(Preferences.ENABLED_DISABLED, enablement);
		editor.commit();		
	}

	public static String getApplicationEnabled(Context context) {
		SharedPreferences preferences = getPreferences(context);
		// When nothing is stored, this returns the string "0".
		return preferences.getString(Preferences.ENABLED_DISABLED, "0");			
	}
	
    /**
     * Sets shared preference values for preference keys. Note that keys are stored in this file
     * prefixed with the preferences file name and a '.'.
     * 
     * @param context    - passed in context, cannot be null
     * @param preferenceKey     - key with which to associate provided value - cannot be null
     * @param preferenceValue   - string value to assign to provided key - cannot be null
     * @return  true if value successfully assigned, false otherwise
     */
    public static boolean setUXSharedPreference(Context context, String preferenceKey, String preferenceValue) {
    	// Any exception raised while getting the editor, writing or committing is logged with the
    	// key and turned into a false return, so callers see a boolean rather than a thrown error.
    	try {
    		SharedPreferences.Editor preferences = getEditor(context);
        	// The key is stored as the preferences file name, a '.', then the caller's key. A
        	// caller key of "theme" is saved under PREFERENCES + ".theme". This keeps these
        	// free-form keys apart from the fixed keys of this class, and it is why
        	// getUXSharedPreference must add the same prefix to find the value.
        	preferences.putString(Preferences.PREFERENCES + "." + preferenceKey, preferenceValue);
        	preferences.commit();
        	return true;
    	} catch (Exception e){
    		LogUtil.e("PreferenceService#setUXSharedPreference", "Error setting value for key ---> " + preferenceKey, context);
    		e.printStackTrace();
    	}
    	
    	return false;
    }

    /**
     * Retrieve a shared preference value by key
     * 
     * @param context         - passed in context cannot be null
     * @param preferenceKey   - key for which to retrieve the value - cannot be null
     * @return String value associated with provided key, or null if unset
     */
	public static String getUXSharedPreference(String preferenceKey, Context context) {
		SharedPreferences preferences = getPreferences(context);
    	// Null is the default here, unlike the other string getters, so a caller can tell an unset
    	// key from one saved as an empty string.
    	return preferences.getString(Preferences.PREFERENCES + "." + preferenceKey, null);
	}	
	
	public static void setMenuString(String menuString, Context context) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(Preferences.MENUITEMS_STRING, menuString);
		editor.commit();		
	}
	
	public static String getMenuString(Context context) {
		SharedPreferences preferences = getPreferences(context);
		return preferences.getString(Preferences.MENUITEMS_STRING, "");			
	}
	
	public static void setDeviceCharging(boolean isCharging, Context context){
		SharedPreferences.Editor editor = getEditor(context);
		editor.putBoolean(Preferences.DEVICE_CHARGING, isCharging);
		editor.commit();
	}
	
	public static boolean isDeviceCharging(Context context){
		SharedPreferences preferences = getPreferences(context);
		return preferences.getBoolean(Preferences.DEVICE_CHARGING, false);
	}
	
	public static void setLastChargingTime(long currentTime, Context context){
		SharedPreferences.Editor editor = getEditor(context);
		editor.putLong(Preferences.LAST_CHARGING_TIME, currentTime);
		editor.commit();
	}
	
	public static long getLastChargingTime(Context context){
		SharedPreferences preferences = getPreferences(context);
		// 0 means no charging time has been recorded.
		return preferences.getLong(Preferences.LAST_CHARGING_TIME, 0);
	}
	
	public static void setAlarmJson(String messageJsonString, Context context) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(Preferences.UX_ALARMS_JSON, messageJsonString);
		editor.commit();		
	}
	
	public static String getAlarmJson(Context context) {
		SharedPreferences preferences = getPreferences(context);
		return preferences.getString(Preferences.UX_ALARMS_JSON, "");			
	}
	
	/**
	 * Provides base field caching mechanism for storing values with string keys 
	 * @param key to retrieve
	 * @param context within which to retrieve value
	 * @return string value for key
	 */
	public static String getString(Context context, String key){
		// The key is used as given, with no prefix. Values saved through setUXSharedPreference can
		// only be read here if the caller adds the file name and '.' itself. An unset key gives
		// "".
		return getPreferences(context).getString(key, "");
	}
	
	public static void setXtifyId(String xid, Context context){
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(Preferences.XTIFY_ID, xid);
		editor.commit();		
	}
	
	public static String getNotificationShowId(Context context){
		SharedPreferences preferences = getPreferences(context);
		return preferences.getString(Preferences.NOTIFICATION_SHOW_ID, "");
	}
	
	public static void setNotificationShowId(String notificationId, Context context){
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(Preferences.NOTIFICATION_SHOW_ID, notificationId);
		editor.commit();		
	}
	
	public static String getXtifyId(Context context){
		SharedPreferences preferences = getPreferences(context);
		return preferences.getString(Preferences.XTIFY_ID, "");
	}

    /**
     * Retrieve the length to which phone numbers are trimmed for matching.
     * Falls back to the match_trim_length string resource when unset.
     *
     * @param context
     * @return the value of the match trim length preference
     */
    public static String getMatchTrimLength(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // The resource string is looked up on every call, even when a stored value exists, because
        // the default argument is evaluated before getString runs.
        return preferences.getString(Preferences.MATCH_TRIM_LENGTH,
                context.getString(R.string.match_trim_length));
    }

    /**
     * Get a preference indicating that the user may choose to opt out of exceptions, such as
     * contacts, from group blocking.
     *
     * If set to "0", then the user may not opt out. Defaults to "1" when unset.
     *
     * @param context
     * @return "0" or "1" depending upon the value of the preference.
     */
    public static String getAllowManualGAExceptions(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // When unset, this returns "1", so users may opt out unless "0" has been stored.
        return preferences.getString(Preferences.ALLOW_MANUAL_GA_EXCEPTIONS, "1");
    }

    /**
     * Set a preference indicating that the user may choose to opt out of exceptions, such as
     * contacts, from group blocking.
     *
     * If set to "0", then the user may not opt out.
     *
     * @param context
     * @param allowManualGAExceptions "0" or "1" depending upon the value of the preference.
     */
    public static void setAllowManualGAExceptions(String allowManualGAExceptions, Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(Preferences.ALLOW_MANUAL_GA_EXCEPTIONS, allowManualGAExceptions);
        editor.commit();
    }

    /**
     * Get the last version code.  Returns "-1" if unset.
     *
     * @param context the context into which to retrieve the last version code
     * @return the last version code
     */
    public static String getLastVersionCode(Context context) {
		SharedPreferences preferences = getPreferences(context);
		// "-1" marks that no version code has been saved yet, for example on a fresh install or
		// after a reset.
		return preferences.getString(Preferences.LAST_VERSION_CODE, "-1");
    }

    /**
     * Set the last version code.
     *
     * @param context the context into which to store the last version code
     * @param lastVersionCode the last version code
     *
     */
    public static void setLastVersionCode(String lastVersionCode, Context context) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(Preferences.LAST_VERSION_CODE, lastVersionCode);
		editor.commit();
    }

    /**
     * Get the last incoming phone number for referencing in cases where we may
     * need the number after call processing is complete
     * 
     * @param context the context from which to retrieve the last incoming phone number
     * @return the last incoming phone number
     */
    public static String getLastIncomingCall(Context context) {
		SharedPreferences preferences = getPreferences(context);
		return preferences.getString(Preferences.LAST_INCOMING_CALL, "");
    }

    /**
     * Set the last incoming phone number for referencing in cases where we may
     * need the number after call processing is complete
     *
     * @param phoneNumber  - phone number to store
     * @param context    - passed in context
     */
    public static void setLastIncomingCall(String phoneNumber, Context context) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(Preferences.LAST_INCOMING_CALL, phoneNumber);
		editor.commit();
    }

    /**
     * Indicates whether the last call for which an event was received was incoming or outgoing.
     *
     * @param context the context from which to retrieve the last call event
     * @return true if the last call was outgoing, false if it was incoming
     */
    public static boolean getLastCallOutgoing(Context context) {
		SharedPreferences preferences = getPreferences(context);
		// A stored false means incoming, so with no call recorded this also reports incoming.
		return preferences.getBoolean(Preferences.LAST_CALL_TYPE, false);
    }

    /**
     * Stores whether the last call for which an event was received was incoming or outgoing.
     *
     * @param lastCallOutgoing true if the last call was outgoing
     * @param context the context in which to store the last call event
     */
    public static void setLastCallOutgoing(boolean lastCallOutgoing, Context context) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putBoolean(Preferences.LAST_CALL_TYPE, lastCallOutgoing);
		editor.commit();
    }

    /**
     * Get the horizontal position of the on-screen caller id dialog.
     *
     * @param context the context from which to retrieve the position
     * @return the horizontal position, 0 if unset
     */
    public static int getCallerIdPositionX(Context context) {
		SharedPreferences preferences = getPreferences(context);
		// 0 is returned when no position has been saved, the same as for the vertical position.
		return preferences.getInt(Preferences.CALLER_ID_POSITION_X, 0);
    }

    /**
     * Set the horizontal position of the on-screen caller id dialog.
     *
     * @param callerIdPositionX  - position to store
     * @param context    - passed in context
     */
    public static void setCallerIdPositionX(int callerIdPositionX, Context context) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putInt(Preferences.CALLER_ID_POSITION_X, callerIdPositionX);
		editor.commit();
    }
    
    /**
     * Get the vertical position of the on-screen caller id dialog.
     *
     * @param context the context from which to retrieve the position
     * @return the vertical position, 0 if unset
     */
    public static int getCallerIdPositionY(Context context) {
		SharedPreferences preferences = getPreferences(context);
		return preferences.getInt(Preferences.CALLER_ID_POSITION_Y, 0);
    }

    /**
     * Set the vertical position of the on-screen caller id dialog.
     *
     * @param callerIdPositionY  - position to store
     * @param context    - passed in context
     */
    public static void setCallerIdPositionY(int callerIdPositionY, Context context) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putInt(Preferences.CALLER_ID_POSITION_Y, callerIdPositionY);
		editor.commit();
    }

    /**
     * Return the stored install referral parameters as a JSON string.
     *
     * @param context contains the preferences file
     * @return a JSON string containing the referral parameters, or an empty string if unset.
     */
    public static String getInstallReferralParams(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getString(Preferences.INSTALL_REFERRAL_PARAMS, "");
    }

    /**
     * Stores the install referral parameters as a JSON string.
     *
     * @param referralJSONString - contains JSON representation of the referral parameters. Use null
     *                             to clear all parameters.
     * @param context             - holds the preferences file
     */
    public static void setInstallReferralParams(String referralJSONString, Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        // Passing null removes the key, so getInstallReferralParams then returns "".
        editor.putString(Preferences.INSTALL_REFERRAL_PARAMS, referralJSONString);
        editor.commit();
    }

    public static void setUseFullscreenCID(boolean useFullscreenCID, Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(Preferences.USE_FULLSCREEN_CID, useFullscreenCID);
        editor.commit();
    }
    
    public static void setIndexLoaded(boolean hasBeenLoaded, Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(Preferences.INDEX_LOADED, hasBeenLoaded);
        editor.commit();
    }

    public static boolean getIndexLoaded(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // False until the index has been marked as loaded.
        return preferences.getBoolean(Preferences.INDEX_LOADED, false);
    }
    
    public static void setHasSeenIncomingPhoneNumber(boolean hasSeen, Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(Preferences.SEEN_INCOMING_NUMBER, hasSeen);
        editor.commit();
    }

    public static boolean getHasSeenIncomingPhoneNumber(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // False until an incoming number has been recorded.
        return preferences.getBoolean(Preferences.SEEN_INCOMING_NUMBER, false);
    }

    public static void setBlockingReceiverEnabled(boolean enabled, Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(Preferences.ENABLE_BLOCKING, enabled);
        editor.commit();
    }

    public static boolean getBlockingReceiverEnabled(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Blocking counts as enabled until false is stored. The notification, analytics and
        // keep-alive flags below also default to true.
        return preferences.getBoolean(Preferences.ENABLE_BLOCKING, true);
    }

    public static boolean getBlockNotificationEnabled(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean(Preferences.ENABLE_BLOCK_NOTIFICATION, true);
    }

    public static void setBlockNotificationEnabled(boolean enabled, Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(Preferences.ENABLE_BLOCK_NOTIFICATION, enabled);
        editor.commit();
    }

    public static boolean getMissedCallNotificationEnabled(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean(Preferences.ENABLE_MISSED_CALL_NOTIFICATION, true);
    }

    public static void setMissedCallNotificationEnabled(boolean enabled, Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(Preferences.ENABLE_MISSED_CALL_NOTIFICATION, enabled);
        editor.commit();
    }

    public static void setGoogleAnalyticsEnabled(boolean enabled, Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(Preferences.ENABLE_GOOGLE_ANALYTICS, enabled);
        editor.commit();
    }

    public static boolean getGoogleAnalyticsEnabled(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean(Preferences.ENABLE_GOOGLE_ANALYTICS, true);
    }

    public static void setKeepAliveServiceEnabled(boolean enabled, Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(Preferences.ENABLE_KEEP_ALIVE, enabled);
        editor.commit();
    }

    public static boolean getKeepAliveServiceEnabled(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean(Preferences.ENABLE_KEEP_ALIVE, true);
    }

    public static void setPSAnalyticsBitmap(int[] bitmap, Context context) {

        SharedPreferences.Editor editor = getEditor(context);

        // The length goes under its own key and each entry under the entry key plus its index, for
        // example PSANALYTICS_ENTRY + "0" and PSANALYTICS_ENTRY + "1" for a two-element array. All
        // of them share one editor, so the length and entries are committed together.
        editor.putInt(Preferences.PSANALYTICS_LENGTH, bitmap.length);
        // Saving a shorter array leaves the old higher-index entries in the file. They are never
        // read back because the getter stops at the stored length: after writing 5 entries and
        // then 3, entries 3 and 4 remain but are ignored.
        for (int i = 0; i < bitmap.length; i++) {
            editor.putInt(Preferences.PSANALYTICS_ENTRY + i, bitmap[i]);
        }

        editor.commit();
    }

    public static int[] getPSAnalyticsBitmap(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // With no stored length the result is an empty array. A missing entry within the stored
        // length reads as 0.
        int length = preferences.getInt(Preferences.PSANALYTICS_LENGTH, 0);

        int[] bitmap = new int[length];

        for (int i = 0; i < length; i++) {
            bitmap[i] = preferences.getInt(Preferences.PSANALYTICS_ENTRY + i, 0);
        }

        return bitmap;
    }

    /**
     * Last received parameters from a push notification.
     *
     * @param context  The context containing the preferences file.
     * @param jsonParams a JSON-formatted string of the last received push notification parameters.
     */
    public static void setLastPushParameters(String jsonParams, Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(Preferences.LAST_PUSH_PARAMETERS, jsonParams);
        editor.commit();
    }

    /**
     * Last received list of tags to set in Xtify.
     *
     * @param tags JSON-encoded list of tags to set in Xtify.
     */
    public static void setKnownXtifyTags(String tags, Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(Preferences.KNOWN_XTIFY_TAGS, tags);
        editor.commit();
    }

    /**
     * Get the last received list of tags to set in Xtify, as a JSON string.
     *
     * @return last received list of tags to set in Xtify, as a JSON string.
     */
    public static String getKnownXtifyTags(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // "[]" is an empty JSON array, so the unset value still parses as a list.
        return preferences.getString(Preferences.KNOWN_XTIFY_TAGS, "[]");
    }

    public static String getLastPushParameters(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // An empty string here means no push parameters are stored, and it is not valid JSON.
        return preferences.getString(Preferences.LAST_PUSH_PARAMETERS, "");
    }

    /**
     * Set the event 72 installation flag.
     *
     * @param event72InstallationFlag the flag value to store.
     * @param context  The context containing the preferences file.
     */
    public static void setEvent72InstallationFlag(boolean event72InstallationFlag, Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(Preferences.EVENT_72_INSTALLATION_FLAG, event72InstallationFlag);
        editor.commit();
    }

    /**
     * Get the event 72 installation flag.
     *
     * @param context  The context containing the preferences file.
     * @return the stored flag, false if unset.
     */
    public static boolean getEvent72InstallationFlag(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // False when unset.
        return preferences.getBoolean(Preferences.EVENT_72_INSTALLATION_FLAG, false);
    }

    /**
     * Set the minimum log level.
     *
     * @param minimumLogLevel the minimum log level tag to log.
     * @param context  The context containing the preferences file.
     */
    public static void setMinimumLogLevel(String minimumLogLevel, Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(Preferences.MINIMUM_LOG_LEVEL, minimumLogLevel);
        editor.commit();
    }

    /**
     * Get the minimum log level.   If unset, returns v
     *
     * @param context  The context containing the preferences file.
     * @return returns the minimum log level tag to log.
     */
    public static String getMinimumLogLevel(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // "v" is returned when no level has been stored.
        return preferences.getString(Preferences.MINIMUM_LOG_LEVEL, "v");
    }
}
