package com.eldevex.core.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.service.preference.PreferenceService;
import com.eldevex.core.util.DateUtil;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages scheduled alarms keyed by transaction ID and forwards each firing to the JavaScript
 * interface. startPerpetual registers one alarm, resetAlarms re-registers every entry of the alarm
 * JSON stored in preferences, and cleanUpAlarm cancels one alarm and drops its entries from that
 * JSON. The request code comes from the ID's numeric characters, so one ID maps to one
 * PendingIntent. The hidden web view ID gets a one-shot alarm, while every other ID repeats.
 */
public class UXPerpetualAlarm  extends BroadcastReceiver{
	
	public static final String HIDDEN_WEB_VIEW_TRAN_ID = "18559726";

    public void onReceive(Context context, Intent intent) {
    	
    	try{
    	    // If the tranId extra is missing, the equals call in syncWithJavaScript throws, and
    	    // the catch below logs it.
    	    String transactionID = intent.getStringExtra("tranId");
    	    syncWithJavaScript( transactionID, context);
    	}catch(Exception e){
    		LogUtil.e("UXPerpetualAlarm#onReceive", "Error receiving schduled alarm", context);
    		e.printStackTrace();
    	}
    }
    
    public static void startPerpetual(String transactionID, long frequency, long startTime, Context context) throws JSONException {

    	 Intent intent = new Intent(context, UXPerpetualAlarm.class);
    	 intent.putExtra("tranId", transactionID);
    	 intent.putExtra("frequency", frequency);
    	 intent.putExtra("startDate", startTime);
    	 // The request code is the ID's numeric characters parsed as an int, so "tx-42" gives 42.
    	 // An ID with no digits, or with digits beyond int range, makes parseInt throw
    	 // NumberFormatException.
    	 PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context, Integer.parseInt(Text.stripNonNumericCharacters(transactionID)), intent, 0);
    	 AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    	 // Clears any earlier schedule for this ID before the new alarm is set.
    	 alarmManager.cancel(pendingAlarmIntent);
    	 if(Text.equals(transactionID, HIDDEN_WEB_VIEW_TRAN_ID)){
    		 alarmManager.set(AlarmManager.RTC_WAKEUP, startTime, pendingAlarmIntent);
    	 }else{
    		 // frequency is the repeat interval in milliseconds, and the first firing happens at
    		 // startTime.
    		 alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, frequency, pendingAlarmIntent);
    	 }
	}
	
	public static void resetAlarms(Context context) throws JSONException, ParseException {

		String storedAlarmString = PreferenceService.getAlarmJson(context);
		if(!Text.isNull(storedAlarmString)){
			JSONArray alarmJsonArray = new JSONArray(storedAlarmString);
			// Each entry needs tranId, startDate and frequency; a missing key makes the getters
			// throw JSONException and stops the loop partway.
			for(int k = 0; k < alarmJsonArray.length(); k ++){
					JSONObject currentAlarmObject = alarmJsonArray.getJSONObject(k);
					String tranId = currentAlarmObject.getString("tranId");
					String startDateString = currentAlarmObject.getString("startDate");
					long frequency = currentAlarmObject.getLong("frequency");
    				// startDate is kept as a UTC string and converted here to local epoch
    				// milliseconds for AlarmManager.
    				long startDate = DateUtil.getLocalizedTimeFromUTCString(startDateString);
					
					startPerpetual(tranId, frequency, startDate, context);
			}
		}
	}
	
	 public static void cleanUpAlarm(String transactionID, Context context) throws JSONException   {

 		 String storedAlarmString = PreferenceService.getAlarmJson(context);
		 Intent intent = new Intent(context, UXPerpetualAlarm.class);
	 	 // This intent has no extras, but PendingIntent matching ignores extras, so the request
	 	 // code alone selects the alarm made by startPerpetual.
	 	 PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context, Integer.parseInt(Text.stripNonNumericCharacters(transactionID)), intent, 0);
	 	 AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	 	 alarmManager.cancel(pendingAlarmIntent);
		 if(!Text.isNull(storedAlarmString)){
				JSONArray alarmJsonArray = new JSONArray(storedAlarmString);
            	JSONArray newAlarmArray = new JSONArray();
				for(int k = 0; k < alarmJsonArray.length(); k ++){
						JSONObject currentAlarmObject = alarmJsonArray.getJSONObject(k);
						String tranId = currentAlarmObject.getString("tranId");
	                	// Drops every entry with a matching tranId, including duplicates; if
	                	// nothing matches, the same list is written back.
	                	if(!Text.equals(transactionID, tranId)){
	                		newAlarmArray.put(currentAlarmObject);
	                	}
				}
				PreferenceService.setAlarmJson(newAlarmArray.toString(), context);
		 }
	 }
	 
	 public static void syncWithJavaScript(String transactionID,Context context) throws JSONException{
			JSONObject eventJSONObject = new JSONObject();
			eventJSONObject.put("eventType","customEvent");
			eventJSONObject.put("eventId",transactionID);
			eventJSONObject.put("eventData","");
			
			// The hidden web view ID runs timerFiredCB() directly in the JavaScript service. Every
			// other ID is posted as a customEvent carrying its ID as eventId.
			if(transactionID.equals(HIDDEN_WEB_VIEW_TRAN_ID)){
				((EldeVexApplication)context.getApplicationContext()).getJavaScriptInterface().callbackToJavaScriptService("timerFiredCB();");
			}else{
				((EldeVexApplication)context.getApplicationContext()).getJavaScriptInterface().callBackScheduledEventArrived(eventJSONObject);
			}
	}
	
}
