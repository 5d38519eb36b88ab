/*
 * A self-rescheduling alarm receiver that nudges the app to resync while the device is charging.
 * Each firing checks the charging flag and last charging time from preferences. If both pass and
 * the JavaScript interface exists, it starts a sync and books the next firing a full day ahead.
 * Otherwise, or on any exception, it retries after the shorter partial interval. A sync either
 * queues a database job, when the hidden web view file exists, or posts a nightlyResync event
 * straight to JavaScript.
 */
package com.eldevex.core.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.eldevex.common.util.LogUtil;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.service.json.JSONObjectEscaper;
import com.eldevex.core.service.preference.PreferenceService;
import com.eldevex.core.util.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NightlySync extends BroadcastReceiver{
	/**
	 * A fixed request code makes every scheduleNextSync call build a matching PendingIntent, so
	 * its cancel and set replace the one pending alarm rather than adding more.
	 */
	private static int ARBITRARY_REQUEST_CODE = 348279;
	public static long PARTIAL_INTERVAL = DateUtils.HOUR_IN_MILLIS*3; //3 hours
	public static long FULL_INTERVAL = DateUtils.DAY_IN_MILLIS; //24 hours
	
    public void onReceive(Context context, Intent intent) {
    	try{
	    	boolean chargeReqMeet = false;
	    	long lastChargingTime = PreferenceService.getLastChargingTime(context);
	    	
	    	// The last charging time must be over an hour old: stored at 10:00, a firing at 10:30
	    	// fails and falls back to the 3-hour retry.
	    	if(System.currentTimeMillis() > lastChargingTime+(DateUtils.HOUR_IN_MILLIS)){
	    		chargeReqMeet = true;
	    	}

	    	if(PreferenceService.isDeviceCharging(context) && chargeReqMeet){
	    		
	    		JavaScriptInterface jsInterface = ((EldeVexApplication)context.getApplicationContext()).getJavaScriptInterface();
	    		if(jsInterface != null){
	    			syncWithJavaScript(context, jsInterface);
	    			scheduleNextSync(context, System.currentTimeMillis()+FULL_INTERVAL);
	    		}else{
	    			scheduleNextSync(context, System.currentTimeMillis()+PARTIAL_INTERVAL);
	    		}
	    	}else{
	    		scheduleNextSync(context, System.currentTimeMillis()+PARTIAL_INTERVAL);
	    	}
    	}catch(Exception e){
		   	 LogUtil.e("NightlySync#onReceive", "Error receiving nighlty sync and resetting: setting partial interval retry", context);
		   	 scheduleNextSync(context, System.currentTimeMillis()+PARTIAL_INTERVAL);
    	}
	}

	public static void syncWithJavaScript(Context context, JavaScriptInterface jsInterface) throws JSONException{
		
		// When the hidden web view file exists, the resync is queued for the queue processor
		// instead of being posted as an event.
		if(FileUtil.hiddenWebViewFileExists()){
			queueResync(context, true);
		}else{
			JSONObject eventJSONObject = new JSONObject();
			eventJSONObject.put("eventType","nightlyResync");
			eventJSONObject.put("eventData","");
			jsInterface.callBackScheduledEventArrived(eventJSONObject);
		}
		// Recorded in both branches as decimal epoch milliseconds.
		PreferenceService.setLastAutoSyncTime(Long.toString(System.currentTimeMillis()), context);
	}
	
	
	public static void queueResync(Context context, boolean nightly) throws JSONException{
		EldeVexApplication eldeVexApplication = ((EldeVexApplication)context.getApplicationContext());
		JSONObject options = new JSONObject();
    	options.put("queue", 1);
    	if(nightly){
    		options.put("nightlyResync", 1);
    	}
		// With nightly true, the row's options are {"queue":1,"nightlyResync":1}, and the other
		// columns are empty strings.
		String queueTransactionSQL = "INSERT into queue (execution, options, callBack, dependency) Values ('com.eldevex.nightlyResync.process', '"+JSONObjectEscaper.jsonObjectToString(options)+"', '', '');";
		eldeVexApplication.getDatabaseHelper().executeSQL(context, queueTransactionSQL);
		// Runs after the insert, so the new row is already stored when timerCB is called.
		eldeVexApplication.getJavaScriptInterface().timerCB();
	}
	
	/**
	 * The second argument is an absolute epoch-millisecond time, not a duration, because
	 * RTC_WAKEUP expects wall-clock time.
	 */
	public static void scheduleNextSync(Context context, long nextSyncInterval){
	 	 Intent intent = new Intent(context, NightlySync.class);
	     PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context, ARBITRARY_REQUEST_CODE, intent, 0);
	     AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	     alarmManager.cancel(pendingAlarmIntent);
	     alarmManager.set(AlarmManager.RTC_WAKEUP, nextSyncInterval, pendingAlarmIntent);
	     PreferenceService.setNextAutoSyncTime(Long.toString(nextSyncInterval),context);
	}
}
