/*
 * Provides the Android network status for MobileNetwork. Signal, coverage, listener and debug
 * queries return constants. Only isCDMA, isWiFiActive and getNetworkName consult live Android
 * system services, which they fetch from the context exposed by
 * ProvisionedPaymentApplication.getContext(). Listener registration hands back null, so callers
 * have no handle to remove later.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.android.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.eldevex.common.sdk.m.org.apache.log4j.Logger;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.util.ProvisionedPaymentApplications;
import com.eldevex.common.sdk.org.metova.mobile.net.RadioStatusListener;
import com.eldevex.common.sdk.org.metova.mobile.net.WapDetails;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileNetwork;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;

public class Network extends MobileNetwork {
	/**
	 * The logger is registered under MobileNetwork rather than Network, so this class's messages
	 * appear under the parent's category.
	 */
	private Logger log = Logger.getLogger(MobileNetwork.class);
	
	public Object addCarrierRadioStatusListener(RadioStatusListener listener) {
		log.warn("addRadioStatusListener() is not implemented for this platform.");
		return null;
	}

	public Object addWifiStatusListener(RadioStatusListener listener) {
		return null;
	}

	public void removeWifiStatusListener(Object listener) {}

	public int getCarrierBarsCount() {
		// Bar count and signal level are fixed values and never reflect the real radio.
		return 5;
	}

	public int getCarrierSignalLevel() {
		return -76;
	}

	public String getNetworkDebugString() {
		return "";
	}

	public String getNetworkSignalDebugString() {
		return "";
	}

	public WapDetails getWapDetails() {
		return null;
	}

	public int getWifiSignalBarsCount() {
		return 0;
	}

	public int getWifiSignalLevel() {
		return 0;
	}

	public boolean hasAdequateCoverage() {
		// Adequate and carrier coverage are always reported; BIS-B and MDS coverage never are.
		return true;
	}

	public boolean isBisBCoverageSufficient() {
		return false;
	}

	public boolean isCarrierCoverageSufficient() {
		return true;
	}

	public boolean isMdsCoverageSufficient() {
		return false;
	}

	public boolean isCDMA() {
		ProvisionedPaymentApplications.getApplication();
		TelephonyManager telephonyManager = (TelephonyManager) ProvisionedPaymentApplication.getContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		// Any phone type other than GSM counts as CDMA here, so PHONE_TYPE_NONE or PHONE_TYPE_SIP
		// also yields true.
		return telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_GSM;
	}

	public boolean isIDEN() {
		// Can we support this?
		return false;
	}

	public boolean isWiFiActive() {
		ProvisionedPaymentApplications.getApplication();
		ConnectivityManager connectivityManager = (ConnectivityManager) ProvisionedPaymentApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active; the null check turns that
		// case into false instead of an exception.
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		// An exact match on the type name "WIFI" is required; a mobile data connection reports
		// another name and gives false.
		if (netInfo != null && Text.equals(netInfo.getTypeName(), "WIFI")) {
			return true;
		} else {
			return false;
		}
	}

	public String getNetworkName() {
		ProvisionedPaymentApplications.getApplication();
		TelephonyManager telephonyManager = (TelephonyManager) ProvisionedPaymentApplication.getContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		return telephonyManager.getNetworkOperatorName();
	}

	public String getUserAgent() {
		// The same fixed user-agent string is reported whatever the actual device or OS version.
		return "Mozilla/5.0 (Linux; U; Android 1.1; en-gb; dream) AppleWebKit/525.10+ (KHTML, like Gecko) Version/3.0.4 Mobile Safari/523.12.2";
	}

}
