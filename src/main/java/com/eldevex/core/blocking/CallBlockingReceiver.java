package com.eldevex.core.blocking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.service.preference.PreferenceService;
import com.eldevex.core.util.BlockingManager;
import com.eldevex.core.util.CallerIdUtil;
import com.eldevex.core.util.NotificationUtil;

import java.util.HashMap;

/**
 * Follows the phone state: a ringing call from a blocked number is ended (or sent to voicemail),
 * any other shows the caller ID; an unanswered call leaves a missed-call notification.
 */
public class CallBlockingReceiver extends BroadcastReceiver {

	/** The number that is ringing and has been neither answered nor blocked yet. */
	private static String ringingNumber;

	/** What this ring has been told with so far: null before it, "" when only without a number. */
	private static String toldNumber;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
			PreferenceService.setLastCallOutgoing(true, context);
			return;
		}
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			// From Android 9 a ring is told twice, with and without its number, in either order: a
			// ring is judged as withheld only when it is told without a number twice.
			if (Text.isNull(number) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !"".equals(toldNumber)) {
				if (toldNumber == null) {
					toldNumber = "";
				}
				return;
			}
			toldNumber = Text.isNull(number) ? "" : number;
			// A withheld number is judged as "", never as the previous caller.
			onRinging(context, toldNumber);
			return;
		}
		toldNumber = null;
		if (Text.isNull(number)) {
			number = PreferenceService.getLastIncomingCall(context);
		}

		if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			ringingNumber = null;
			PreferenceService.setPhoneStateCallInProgress(true, context);
			if (PreferenceService.getPhoneStateHangUp(context)) {
				CallerIdUtil.endCurrentCall(context);
			} else {
				CallerIdUtil.notifyCallOffhook(number, context);
			}
		} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
			PreferenceService.setPhoneStateCallInProgress(false, context);
			PreferenceService.setPhoneStateHangUp(false, context);
			PreferenceService.setLastCallEndTime(Long.toString(System.currentTimeMillis()), context);
			restoreRinger(context);
			if (ringingNumber != null && PreferenceService.getMissedCallNotificationEnabled(context)) {
				NotificationUtil.showMissedCallNotification(context, ringingNumber);
			}
			ringingNumber = null;
			CallerIdUtil.notifyCallEnded(number, context);
		}
	}

	private void onRinging(Context context, String number) {
		PreferenceService.setLastIncomingCall(number, context);
		PreferenceService.setLastCallOutgoing(false, context);
		ringingNumber = number;

		EldeVexApplication application = (EldeVexApplication) context.getApplicationContext();
		HashMap<String, String> blockingMap = CallerIdUtil.isAbleToBlock(context)
				? application.getBlockingManager().shouldBlock(number, true, context) : null;
		if (blockingMap == null || !Text.equals("true", blockingMap.get("shouldBlock"))) {
			CallerIdUtil.showCID(number, context);
			return;
		}

		ringingNumber = null;
		String actionCode = blockingMap.get("actionCode");
		silenceRinger(context);
		if (Text.equals(actionCode, "" + BlockingManager.ACTIONCODE_VOICEMAIL)) {
			CallerIdUtil.endCurrentCall(context);
		} else {
			// Answered and then hung up on off-hook, so the caller does not reach voicemail.
			PreferenceService.setPhoneStateHangUp(true, context);
			CallerIdUtil.answerCurrentCall(context, true);
		}
		LogUtil.d("CallBlockingReceiver#onRinging", "Blocked call from " + number, context);
		if (PreferenceService.getBlockNotificationEnabled(context)) {
			NotificationUtil.showBlockNotification(context, true, number);
		}
		application.getJavaScriptInterface().callBackNewOccurenceBlocked("call", number, blockingMap.get("reason"), actionCode);
	}

	private void silenceRinger(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (!PreferenceService.isCallSilenced(context)) {
			PreferenceService.setRingerMode(audioManager.getRingerMode(), context);
			PreferenceService.setCallSilenced(true, context);
		}
		audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	private void restoreRinger(Context context) {
		if (PreferenceService.isCallSilenced(context)) {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setRingerMode(PreferenceService.getRingerMode(context));
			PreferenceService.setCallSilenced(false, context);
		}
	}
}
