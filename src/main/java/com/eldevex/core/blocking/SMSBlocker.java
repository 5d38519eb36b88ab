/*
 * Receives incoming-SMS broadcasts and reads the sender address from the message in the intent. It
 * reduces the address with the Text helpers and asks the application's blocking manager whether to
 * block it. If the returned map says to block, the broadcast is aborted and a notification is
 * shown if the user has enabled it. The JavaScript interface is then told about the blocked SMS,
 * with the manager's reason and the block action code.
 */
package com.eldevex.core.blocking;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.service.preference.PreferenceService;
import com.eldevex.core.util.BlockingManager;
import com.eldevex.core.util.NotificationUtil;

import java.util.HashMap;

public class SMSBlocker extends BroadcastReceiver {
	
	private static final String LOG_TAG = "SMSReceiver";
	
	private static final String SMS_ACTION =
			"android.provider.Telephony.SMS_RECEIVED";
	private static final String MBLOX_NUMBER = "52930";
	private static final String AUTO_RESPONSE_TEXT = "Yes";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the SMS-received action is handled; any other action falls through and does
		// nothing.
		if (intent.getAction().equals(SMS_ACTION)) {
			String incomingNumber = "";
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				SmsMessage message = getSmsMessageFromIntent(intent);
				message.getDisplayMessageBody();
				incomingNumber = message.getDisplayOriginatingAddress();
			}
			// A missing or whitespace-only sender becomes the empty string; otherwise it is
			// trimmed and stripped of non-numeric characters before the blocking lookup.
			incomingNumber = (Text.isNullOrWhiteSpace(incomingNumber)) 
					? "" : Text.stripNonNumericCharacters(Text.trim(incomingNumber));
			
			// The manager answers with a string map: the "shouldBlock" entry decides blocking and
			// the "reason" entry is passed on to the JavaScript callback.
			HashMap<String, String> blockingMap = ((EldeVexApplication)context.getApplicationContext()).getBlockingManager().
						shouldBlock(incomingNumber,false, context);
			// Any value other than the string "true" is treated as not blocked.
			boolean shouldBlock = (Text.equals("true",blockingMap.get("shouldBlock")));
			
			if (shouldBlock) {
				//Kill the broadcast
				abortBroadcast();
				
				LogUtil.d("SMSBlocker", "Blocked SMS from " + 
						incomingNumber, context);
				// The notification is gated by a user preference, but the JavaScript callback
				// below fires for every blocked message.
				if (PreferenceService.getBlockNotificationEnabled(context)) {
					NotificationUtil.showBlockNotification(context, false, incomingNumber);
				}
				//Notify that an incoming sms was blocked
				((EldeVexApplication)context.getApplicationContext()).getJavaScriptInterface().callBackNewOccurenceBlocked("sms", incomingNumber, blockingMap.get("reason"), "" + BlockingManager.ACTIONCODE_BLOCK);
			}
		}
	}
	
	/**
	 * If the message body contains the auto-response text, replies to the 
	 * mBlox number with that text and records the reply in the sent box.
	 */
	private boolean handleMbloxMessage(String number, String messageBody, 
	Context context) {
		boolean isMbloxNumber = false;
		if (Text.containsIgnoreCase(messageBody, AUTO_RESPONSE_TEXT)) {
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 
					0, null, 0);
			SmsManager sms = SmsManager.getDefault();
			sms.sendTextMessage(MBLOX_NUMBER, null, AUTO_RESPONSE_TEXT, 
					pendingIntent, null);
			
			ContentValues values = new ContentValues();
			values.put("address", MBLOX_NUMBER);
			values.put("body", AUTO_RESPONSE_TEXT);
			context.getContentResolver().insert(
					Uri.parse("content://sms/sent"), values);
			
			LogUtil.i("SMSBlocker", "mBlox auto-response text sent", context);
			isMbloxNumber = true;
		}
		return isMbloxNumber;
	}

	/**
	 * The single-argument createFromPdu is deprecated, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
    private SmsMessage getSmsMessageFromIntent(Intent intent) {
		// Returns null when the intent has no extras or no "pdus" entry.
		SmsMessage sms = null;
		
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Object[] pdus = (Object[])bundle.get("pdus");
			
			if (pdus != null) {
				// Only the first PDU is decoded, which is enough here because only the sender
				// address is used.
				sms = SmsMessage.createFromPdu((byte[])pdus[0]);
			}
		}
		return sms;
	}
}
