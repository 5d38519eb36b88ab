/*
 * Handles the install referrer broadcast. It first checks that the extras can be unparcelled, then
 * URL-decodes the referrer and sends it as an analytics event. Next it splits the referrer into
 * key=value pairs and stores them as a JSON string in preferences. retrieveReferralParams later
 * reads that string back into a map, dropping empty values.
 */
package com.eldevex.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.service.preference.PreferenceService;
import com.eldevex.core.util.EldeVexAnalyticsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ReferralReceiver class is a BroadcastReceiver for the install referrer Intent.
 * During the execution of {@code onReceive()}, the referrer is tracked and its
 * parameters are stored in the preferences.
 */

public class ReferralReceiver extends BroadcastReceiver {
    
    @Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Touching the extras unparcels them; fails if the intent has private Serializable extra data
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// The result of containsKey(null) is ignored; the call only triggers unparcelling,
				// and any exception ends processing before anything is tracked or stored.
				bundle.containsKey(null);
			}
        } catch (Exception e) {
            LogUtil.e("ReferralReceiver#onReceive", "Sending private serializable subclass as an Intent extra has probably crashed app", context);
            e.printStackTrace();
            return;
        }
        
		JSONObject referralParams = new JSONObject();
		String referrer = intent.getStringExtra("referrer");
		// Other actions and missing or empty referrers are rejected before any decoding, tracking
		// or storing happens.
		if (!intent.getAction().equals("com.android.vending.INSTALL_REFERRER") || referrer == null || referrer.length() == 0) {
			LogUtil.e("ReferralReceiver#onReceive", "This does not appear to be the correct intent due to bad action or intent extra", context);
			return;
		} else {
    		try {
    			// remove request.referrer encoding, if exists
    			LogUtil.d("ReferralReceiver#onReceive", "Referrer URL: " + referrer, context);
    			
    			// One decode pass turns "utm_source%3Dx%26utm_medium%3Dy" into
    			// "utm_source=x&utm_medium=y". A malformed percent sequence throws
    			// IllegalArgumentException, which is caught below and ends processing.
    			referrer = URLDecoder.decode(referrer, "UTF-8");
    			
    			EldeVexAnalyticsUtil psaUtil = EldeVexAnalyticsUtil.getInstance(context);
	        	if(null != referrer && referrer.length() > 0) {
	        		// The analytics event name is "34|" followed by the decoded referrer.
	        		psaUtil.trackEvent("34|" + referrer, null);
	        	}
    		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
            	LogUtil.e("ReferralReceiver#onReceive", e.getClass().getSimpleName() + " error while removing possible encoding from ----> " + referrer, context);
    			e.printStackTrace();
            	return;
    		}
    		try {
    			// For "a=1&b=2&c", a maps to 1 and b maps to 2, while c is skipped because it has
    			// no value. For "k=v=w" only "v" is kept, and a repeated key keeps its last value.
    			String[] params = referrer.split("&");
    			for(String s : params) {
    				String[] p = s.split("=");
    				if (p.length > 1) {
    					referralParams.put(p[0], p[1]);
    				}
    			}
    		} catch (JSONException e) {
    			LogUtil.e("ReferralReceiver#onReceive", "JSONException error while parsing & adding referrer values to JSON", context);
    			e.printStackTrace();
    			return;
    		}
    		// This is stored even when no pair had a value, in which case the string is "{}".
    		PreferenceService.setInstallReferralParams(referralParams.toString(), context);
		}
	}
    
    /**
     * Returns an empty map when nothing is stored or the JSON cannot be parsed. If parsing fails
     * partway through, the entries already added are returned.
     */
    public static Map<String, String> retrieveReferralParams(Context context) {
    	Map<String, String> map = new HashMap<String, String>();
    	
    	String referralJSONString = PreferenceService.getInstallReferralParams(context);
    	try {
    		if(!Text.isNull(referralJSONString)) {
    			JSONObject referralJONSObject = new JSONObject(referralJSONString);
    			Iterator<String> keys = referralJONSObject.keys();
    			while(keys.hasNext()) {
    				String key = keys.next();
    				String value = referralJONSObject.getString(key);
    				if(!Text.isNull(value)) {
    					map.put(key, value);
    				}
    			}
    		}
    	} catch (Exception e) {
    		LogUtil.e("ReferralReceiver#retrieveReferralParams", "Error retrieving params hashmap", context);
    		e.printStackTrace();
    	}
    	return map;
    }
}
