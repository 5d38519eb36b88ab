/*
 * Device facts from Build and TelephonyManager, plus a report of analytics event 72 made once per
 * install.
 */
package com.eldevex.core.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.eldevex.core.service.preference.PreferenceService;

public class InformationUtil {

	public static String getDeviceManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	/**
	 * The SIM's MCC and MNC, or "" when there is none.
	 */
	public static String getSimOperator(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telephonyManager == null ? null : telephonyManager.getSimOperator();
		return operator == null ? "" : operator;
	}

	/**
	 * Reports analytics event 72 once per install, after the first scam-list resync.
	 */
	public static void checkStatus72(Context context) {
		// The flag is set as soon as dispatch has started its thread, not when the send succeeds.
		// A failed send leaves the event queued for a later dispatch.
		if (!PreferenceService.getEvent72InstallationFlag(context)) {
			EldeVexAnalyticsUtil analytics = EldeVexAnalyticsUtil.getInstance(context);
			analytics.trackEvent("72|1", null);
			analytics.dispatch(null, null);
			PreferenceService.setEvent72InstallationFlag(true, context);
		}
	}
}
