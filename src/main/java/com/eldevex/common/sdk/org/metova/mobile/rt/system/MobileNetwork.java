/*
 * Lets callers read radio state, coverage, signal strength and WAP details for the device's
 * carrier and Wi-Fi connections. The work is done by a platform-specific subclass, created lazily
 * by instance() from SingletonClassNames.MOBILE_NETWORK and then shared by every caller.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.system;

import com.eldevex.common.sdk.org.metova.mobile.net.RadioStatusListener;
import com.eldevex.common.sdk.org.metova.mobile.net.WapDetails;
import com.eldevex.common.sdk.org.metova.mobile.rt.SingletonClassNames;

/**
 * The Mobile Network class provides information and configuration options 
 * related to the network or networks to which your device connects.
 *
 */
public abstract class MobileNetwork {

	private static MobileNetwork myself;
	
	/**
	 * The singleton is created on first call with no lock, so two threads that arrive together may
	 * each build an instance, and the last assignment is the one kept.
	 */
	public static MobileNetwork instance(){
		if(myself == null){
			try {
				myself = (MobileNetwork)SingletonClassNames.MOBILE_NETWORK.newInstance();
			} catch (Throwable e) {
				// The stack trace is printed before wrapping because the RuntimeException carries
				// only the message.
				e.printStackTrace();
				throw new RuntimeException(e.getMessage());
			}
		}
		return myself;
	}

	/**
	 * Returns an Object rather than void; what that value is depends on the subclass.
	 */
	public abstract Object addCarrierRadioStatusListener(RadioStatusListener carrierRadioListener);

	public abstract Object addWifiStatusListener(RadioStatusListener wifiListener);

	public abstract boolean hasAdequateCoverage();

	public abstract boolean isWiFiActive();

	public abstract WapDetails getWapDetails();

	public abstract String getUserAgent();

	public abstract String getNetworkDebugString();

	public abstract String getNetworkSignalDebugString();

	public abstract int getCarrierSignalLevel();

	public abstract int getCarrierBarsCount();

	public abstract int getWifiSignalLevel();

	public abstract int getWifiSignalBarsCount();

	public abstract void removeWifiStatusListener(Object wifiListener);

	public abstract boolean isMdsCoverageSufficient();

	public abstract boolean isCarrierCoverageSufficient();

	public abstract boolean isCDMA();

	public abstract boolean isIDEN();

	public abstract boolean isBisBCoverageSufficient();
}
