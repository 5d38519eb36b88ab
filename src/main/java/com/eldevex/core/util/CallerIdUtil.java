package com.eldevex.core.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.callerid.CallerIdService;
import com.eldevex.core.service.preference.PreferenceService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallerIdUtil {
	
	public static final String KEYGUARD_TAG = "PStarLock";
	private static KeyguardManager.KeyguardLock lock; 
	
	// shows the caller ID for a new incoming call if caller ID is turned on
	public static void showCID(final String mdn, final Context context){
		runOnNewThread(new Runnable(){
			public void run(){
				// This runs on a new thread. The setting is checked again here, so a change made
				// since the call arrived is honoured.
				EldeVexAnalyticsUtil psaUtil = EldeVexAnalyticsUtil.getInstance(context);
				JavaScriptInterface jsi = ((EldeVexApplication)context.getApplicationContext()).getJavaScriptInterface();
				// ensure that the calls should still be shown (might have unblocked)
				if (CallerIdUtil.shouldShowCID(context)){
					// Either way an analytics event is recorded, so shown and hidden calls are
					// both counted.
					psaUtil.trackEvent("2|1", jsi);

					// The caller ID is shown again while an overlay is already up, but only if no
					// call is marked in progress. If a call is in progress, the new number is left
					// out.
					if (!CallerIdService.isShowing()
							|| (CallerIdService.isShowing() && !PreferenceService.getPhoneStateCallInProgress(context))){
						CallerIdUtil.notifyNewIncomingCall(mdn, context);	
					}//end if call is not yet showing or no call is in progress
				} // end if caller id is turned on
				else{ // callerId is turned off - user will not see
					psaUtil.trackEvent("2|0", jsi);
				} // end else callerId is turned off
			}//end run
			
		});
		
	}
	
	// disable the keyguard before displaying the caller ID
	public static void claimLock(Context context){
	    // only below API level 13, and only if no lock is held yet
	    if (Build.VERSION.SDK_INT < 13 && lock == null) {
		KeyguardManager km = (KeyguardManager) 
			context.getSystemService(Context.KEYGUARD_SERVICE);
		if (km.inKeyguardRestrictedInputMode()) {
		    // The lock is kept in a static field so releaseLock can re-enable the same keyguard.
		    // It is only taken while the keyguard is showing, so lock stays null otherwise.
		    lock = km.newKeyguardLock(KEYGUARD_TAG);
		    lock.disableKeyguard();
		}
		
	    }

	}
	
	// re-enable the keyguard after showing the caller ID
	public static void releaseLock() {
	    // only below API level 13, and only if a lock is held
	    if (Build.VERSION.SDK_INT < 13 && lock != null) {
		lock.reenableKeyguard();
		// Clearing the field lets the next claimLock take a fresh lock.
		lock = null;
	    }
	}
	
	public static void notifyNewIncomingCall(final String mdn, final Context c){
		// The history is cached on its own thread, so this method returns without waiting for it.
		runOnNewThread(new Runnable(){
			public void run() {
				// cache the call history (obtain call history data, sync if necessary, etc)
				((EldeVexApplication)c.getApplicationContext()).getJavaScriptInterface().cacheCallOrTextHistory(mdn);
			}
		});

		// A false return means the caller ID service did not take the number.
		if (!CallerIdService.incomingCall(mdn)){ // the caller ID service did not take the number
			// hand the number over through the JavaScript interface instead
			((EldeVexApplication)c.getApplicationContext()).getJavaScriptInterface().callbackNewIncomingNumber(mdn);
		}
	}
	
	public static void notifyCallOffhook(final String mdn, final Context c){
		// Offhook and ended notices are only passed on for incoming calls, and only while the
		// overlay is showing.
		if (!PreferenceService.getLastCallOutgoing(c)){
			// ensure that the calls should still be shown (might have unblocked)
			if (CallerIdUtil.shouldShowCID(c)){
				if (CallerIdService.isShowing()){
					CallerIdService.getOverlayView().getJavaScriptInterface().callbackCallOffhook(mdn);
				}
			}
		}
	}
	
	public static void notifyCallEnded(final String mdn, final Context c){
		if (!PreferenceService.getLastCallOutgoing(c)){
			// ensure that the calls should still be shown (might have unblocked)
			if (CallerIdUtil.shouldShowCID(c)){
				if (CallerIdService.isShowing()){
					CallerIdService.getOverlayView().getJavaScriptInterface().callbackCallEnded(mdn);
				} 
			}
		}
	}
	
	
	/******* Utility Methods (work independent of Activity or Service) ********/
	
	/**
	 * Convenience method to allow the displaying of the caller ID
	 * when a new incoming call occurs for a Service
	 * 
	 * @param context the Context for a Service to retrieve user preferences
	 * @return TRUE if the caller ID view should be shown, FALSE otherwise
	 */
	private static boolean shouldShowCID(Context context){
		return ((EldeVexApplication)context.getApplicationContext()).
				getDatabaseHelper().isBlockingOptionTurnedOn("callerId", context);
	}
	
	/**
	 * Runs given Runnable on a new Thread
	 */
	private static void runOnNewThread(Runnable runnable){
		(new Thread(runnable)).start();
	}
	
	public static void endCurrentCall(Context context) {
		
		try {
			LogUtil.d("CallBlockingReceiver", "CallBlockingReceiver**Ending call", context);
			Object iTelephony = getITelephony();
			
		    //	now end the call
			Class <?> iTelephonyClass = iTelephony.getClass();
			Method endCallMethod = iTelephonyClass.getMethod("endCall");
			endCallMethod.invoke(iTelephony);
			
			// The call state is read only after this pause. Reading it right after endCall may
			// still show the old ringing state.
			Thread.sleep(500);//sleep a bit to allow call status to change (ringing, to offhook, etc)
			
			//check the device's call status to see if call is truly ended
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			boolean callOffHook = tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK ? true : false;
			boolean callStillRinging = tm.getCallState() == TelephonyManager.CALL_STATE_RINGING ? true : false;
			
			LogUtil.d("CallBlockingReceiver#endCall", "Call status after attempted to end call/ " +
					"send to voicemail ----> call off hook: " + Boolean.toString(callOffHook) + "   " + 
					"call still ringing: " + Boolean.toString(callStillRinging), context);
			
			int apiLevel = android.os.Build.VERSION.SDK_INT;
			// On API 16 and above, a call that is still ringing gets a hang-up broadcast as a
			// second try.
			if (callStillRinging && apiLevel >= 16){//JellyBean and above
				Intent dismissIntent = new Intent("com.android.phone.ACTION_HANG_UP_ONGOING_CALL");
				context.sendBroadcast(dismissIntent);
			}
			
			//check the device's call status to see if call is truly ended
			callStillRinging = tm.getCallState() == TelephonyManager.CALL_STATE_RINGING ? true : false;
			
			if (callStillRinging){
				LogUtil.w("JavaScriptInterface#endCurrentCall", "Unable to end call on this device!", context);
			}
			
			// The hang-up flag is cleared even when the call could not be ended. If an exception
			// is thrown earlier, it is skipped.
			PreferenceService.setPhoneStateHangUp(false, context);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Answers a current, incoming call, from non-UI thread
	 */
	public static void answerCurrentCall(final Context context, boolean isBlocking){
		runOnNewThread(new Runnable(){
			public void run(){
				int apiLevel = android.os.Build.VERSION.SDK_INT;
				// Below API 9, the call is answered directly through the reflective ITelephony
				// object.
				if (apiLevel < 9){
					LogUtil.d("CallBlockingReceiver", "CallBlockingReceiver**Answering call original", context);
					try{
						Object iTelephony = getITelephony();
						
						//  now answer it!						
						Class <?> iTelephonyClass = iTelephony.getClass();
						Method answerCallMethod = iTelephonyClass.getMethod("answerRingingCall");
						answerCallMethod.invoke(iTelephony);
						
						
					} catch (Exception e) { 
						e.printStackTrace();
					}
				}

				else if (apiLevel >= 9 ){
					// Initialize boolean, whether or not the phone state plugged in or plugged out must be notified/sent
					boolean needToSendPlugState = false;
					
					AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
					// If Bluetooth SCO is off, API level is 15 or lower and the device is not exceptional, set to true
					if (!audioManager.isBluetoothScoOn() 
						&& apiLevel <= 15 && !isExceptionalDevice()) {
							needToSendPlugState = true;
						}
									    
					// If it is needed to send the plug state broadcast
					if (needToSendPlugState) {
						
						// Try to set the headset in Plugged state
						Intent intent = new Intent(Intent.ACTION_HEADSET_PLUG);
						intent.putExtra("state", Integer.parseInt("1"));
						intent.putExtra("name", "");
						// TODO: Should we require a permission?
						context.sendOrderedBroadcast(intent, android.Manifest.permission.CALL_PRIVILEGED);
					}
						
					// Simulate a press on the headset key button - send headset button click
					Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
					// A headset hook press needs both a down and an up event, sent in that order.
					KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
														KeyEvent.KEYCODE_HEADSETHOOK);
					downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
					// TODO: Should we require a permission?
					context.sendOrderedBroadcast(downIntent, android.Manifest.permission.CALL_PRIVILEGED);
					
					// Send action up to finalize the simulation of a press on the headset key
					Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
					KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP,
														KeyEvent.KEYCODE_HEADSETHOOK);
					upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
					// TODO: Should we require a permission?
					context.sendOrderedBroadcast(upIntent, android.Manifest.permission.CALL_PRIVILEGED);
					
					
					// If during the startup of the function has been called the plug state send
					if (needToSendPlugState) {
						// Try to set headset again in UNPLUGGED STATE
						Intent intent = new Intent(Intent.ACTION_HEADSET_PLUG);
						intent.putExtra("state", Integer.parseInt("0"));
						intent.putExtra("name", "");
						// TODO: Should we require a permissions?
						context.sendOrderedBroadcast(intent, android.Manifest.permission.CALL_PRIVILEGED);
					}
			    }//end else if (api level is correct for answering)
				
			}//end run	
		});
	}
	
	// SPECIAL PROBLEM MODELS - these skip the headset plug broadcasts when answering
				public static boolean isExceptionalDevice() {
					String deviceModel = Build.MODEL;
					return (Text.equalsIgnoreCase(deviceModel, "XT897"))
							|| (Text.equalsIgnoreCase(deviceModel, "LG-E970"))
							|| (Text.equalsIgnoreCase(deviceModel, "LG-LS970"))
							|| (Text.startsWithIgnoreCase(deviceModel, "LG-P970"));
				}
				
	/**
	 * Attempts to get the com.android.telephony.ITelephony instance by using reflection. 
	 * 
	 * @return ITelephony instance 
	 */
	public static Object getITelephony() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {
		//try to use reflection to get the ITelephony instance
		Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
		// getService is static, so it is invoked with a null target. The lookup uses the "phone"
		// service name.
		Method getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
		IBinder iBinder = (IBinder)getServiceMethod.invoke(null, "phone");
		// The nested Stub class is named with '$'. asInterface wraps the binder in the ITelephony
		// proxy.
		Class<?> iTelephonyStubClass = Class.forName("com.android.internal.telephony.ITelephony$Stub");
		Method asInterfaceMethod = iTelephonyStubClass.getMethod("asInterface", IBinder.class);
		Object iTelephony = asInterfaceMethod.invoke(null, iBinder);
		return iTelephony;
	}
	
	
	/* --------------------	Blocking Device Support	--------------------- */
	
	/**
	 * Determines if a user CAN EVER block a call
	 * (may no longer be able to because of current settings,
	 *    but the blocking capabilities do exist)
	 */
	public static boolean isAbleToBlock(Context context){
		// A device is able to block only when it is not in the exclusion table. Current settings
		// are not checked here.
		if (isExcludedDevice(context)){
			return false;
		}
		
		return true;
	}
	
	/**
	 * Checks if this given device is for sure excluded from blocking phone calls
	 */
	public static boolean isExcludedDevice(Context context){
		// to keep things simple and lower bound based, only keep
		//  the first three characters of the release (x.y)
		String os_major 	= android.os.Build.VERSION.RELEASE;
		// RELEASE strings such as "4.0.4" are cut to their first three characters, so "4.0.4"
		// becomes "4.0". A two-part release like "4.1" is kept whole, and a shorter one is left as
		// it is.
		if (os_major.length() > 3){
			os_major = os_major.substring(0, 3);
		}
		// single quotes are doubled so the values stay inside the SQL string literals
		String query = "SELECT * FROM ccMaxExclusions WHERE ( make == '"+InformationUtil.getDeviceManufacturer().toLowerCase().replace("'", "''")
				+"' OR coalesce(make, '') == '' ) AND ( model == '"+InformationUtil.getDeviceName().toLowerCase().replace("'", "''")
				+"' OR coalesce(model, '') == '' ) AND ( os == '"+os_major.replace("'", "''")
				+"' OR coalesce(os, '') == '' ) AND ( (length(make) + length(model) + length(os)) > 0);";
		try {
		    JSONObject result = ((EldeVexApplication)context.getApplicationContext()).getDatabaseHelper()
		    		.execSQLWithResult(query, context);
		    // No result from the database is treated as not excluded.
		    if (result == null){
				return false;
		    }
		    
			JSONArray results = result.getJSONArray("results");
			if (results == null || results.length() == 0){
			    return false;
			}
			
			for (int i = 0; i < results.length(); i++){
				JSONObject exception = results.getJSONObject(i);
				LogUtil.d("CallerIdUtil#isExcludedDevice", "Matched exception on" +
						" make: "+exception.getString("make")+
						", model: "+exception.getString("model")+
						", os: "+exception.getString("os"), context);
			}
			// Any matching row excludes the device. The loop above only logs the rows and never
			// changes the result.
			return true;
		    
		} catch (JSONException e){
			// failed to get a proper SQL result
			LogUtil.e("CallerIdUtil#isExcludedDevicen", "JSONObject exception: "+e.getMessage(), context);
			e.printStackTrace();
		} catch (Exception e){
			// failed to get a proper SQL result
			LogUtil.e("CallerIdUtil#isExcludedDevice", "Exception: "+e.getMessage(), context);
			e.printStackTrace();
		}
		
		// Reached only after an exception. A failed lookup counts as not excluded, so blocking
		// stays available.
		return false;
	}

}//end CallerIdUtil.java
