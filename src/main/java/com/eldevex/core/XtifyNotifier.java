package com.eldevex.core;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.service.preference.PreferenceService;
import com.eldevex.core.util.EldeVexAnalyticsUtil;
import com.eldevex.core.util.XtifyUtil;
import com.xtify.sdk.api.XtifyBroadcastReceiver;
import com.xtify.sdk.api.XtifySDK;

import java.util.Set;

/**
 * Receives Xtify SDK callbacks and forwards registration, messages and errors to the app, the
 * JavaScript interface and analytics.
 */
public class XtifyNotifier extends XtifyBroadcastReceiver {

	@Override
	protected void onC2dmError(Context context, String errorId) {
		LogUtil.e("XtifyNotifier#onC2dmError",errorId, context);
		EldeVexAnalyticsUtil psaUtil = EldeVexAnalyticsUtil.getInstance(context);
		// The analytics event key is "37|" followed by the raw error id.
		psaUtil.trackEvent("37|"+errorId, null);
	}

	/*
	 * This method is triggered when we get a message from Xtify.
	 * The "com.xtify.sdk." prefix is stripped from each bundle key and each value is
	 * converted from HTML to plain text.
	 *
	 * From here, we take the following:
	 * NOTIF_ID
	 * NOTIFICATION_CONTENT
	 * NOTIFICATION_TITLE
	 * from
	 * 
	 * These values are passed on to XtifyUtil.handleReceived.
	 */
	@Override
	protected void onMessage(Context context, Bundle bundle) {
		LogUtil.i("XtifyNotifier#onMessage","Xtify message received.", context);
		Set<String> keySet = bundle.keySet();
		// Fields default to empty strings, so a key missing from the bundle still reaches
		// handleReceived as a non-null value.
		String xmid = "";
		String xFrom = "";
		String xCont = "";
		String xTitle = "";
		try {
			for (String key : keySet) {
				// Matching happens after the prefix is stripped and ignores case. Unrecognised
				// keys are ignored, and if two keys match the same field, the one iterated last
				// wins.
				String cleanKey = key.replace("com.xtify.sdk.","");
				// A non-String value throws ClassCastException here; the catch below then skips
				// handleReceived for the whole message.
				String cleanValue = Html.fromHtml((String)bundle.get(key)).toString();
				
				if(cleanKey.equalsIgnoreCase("NOTIF_ID")){
					xmid = cleanValue;
				}else if(cleanKey.equalsIgnoreCase("from")){
					xFrom = cleanValue;	
				}else if(cleanKey.equalsIgnoreCase("NOTIFICATION_CONTENT")){
					xCont = cleanValue;
				}else if(cleanKey.equalsIgnoreCase("NOTIFICATION_TITLE")){
					xTitle = cleanValue;
				}			
			}
			// Called once, after every key has been read.
			XtifyUtil.handleReceived(xmid, xFrom, xCont, xTitle, context);
	    } catch (Exception e){
	    	LogUtil.e("XtifyNotifier#onMessage", "Error creating JSON for callback of bundle contents", context);
	    	e.printStackTrace();
	    }
	}

	//Store the Xtify ID and pass it on to the JavaScript interface
	@Override
	protected void onRegistered(Context context) {
		String xtifyID = XtifySDK.getXidKey(context);
		PreferenceService.setXtifyId(xtifyID, context);
		XtifyUtil.setXidTags(xtifyID, context);
		LogUtil.d("XtifyNotifier#onRegistered","Registered with Xtify! "+ PreferenceService.getXtifyId(context), context);
		
		// Assumes the application object is a EldeVexApplication; anything else throws
		// ClassCastException.
		EldeVexApplication pApp = ((EldeVexApplication)context.getApplicationContext());
		JavaScriptInterface jsInterface = pApp.getJavaScriptInterface();
		jsInterface.newXidReceived(xtifyID);
		
		EldeVexAnalyticsUtil psaUtil = EldeVexAnalyticsUtil.getInstance(context);
		// A missing id is tracked as "38|0|" with nothing appended; otherwise "38|1|" is followed
		// by the id.
		if(Text.isNull(xtifyID)){
			psaUtil.trackEvent("38|0|", null);
		}else{
			psaUtil.trackEvent("38|1|"+xtifyID, null);
		}
	}
}
