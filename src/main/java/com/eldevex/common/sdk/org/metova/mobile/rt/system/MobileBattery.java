package com.eldevex.common.sdk.org.metova.mobile.rt.system;

import com.eldevex.common.sdk.org.metova.mobile.rt.SingletonClassNames;

/**
 * Platform battery state, created from SingletonClassNames on first use.
 */
public abstract class MobileBattery {

	private static String IMPLEMENTATION_CLASS_NAME;
	private static MobileBattery myself;
	
	public static MobileBattery instance() {
		if( myself == null ) {
			synchronized( MobileBattery.class ) {
				if( myself == null ) {
					try {
						// Creation errors are rethrown as RuntimeException carrying only the
						// message.
						myself = (MobileBattery)SingletonClassNames.MOBILE_BATTERY.newInstance();
					} catch( Throwable t ) {
						throw new RuntimeException( t.getMessage() );
					}
				}
			}
		}
		return myself;
	}
	
	protected MobileBattery() {}
	
	/**
	 * Signals whether the battery is charging.
	 */
	public abstract boolean isCharging();
	
	/**
	 * Signals whether this device is operating on external power or not.
	 */
	public abstract boolean isOnExternalPower();
	
	/**
	 * Signals whether the battery is dead.
	 */
	public abstract boolean isDead();
	
	/**
	 * Signals whether the battery is low.
	 */
	public abstract boolean isLow();
	
	/**
	 * Counted as inadequate battery by hasAdequateBattery.
	 */
	public abstract boolean isNoRadio();
	
	/**
	 * This returns the battery level of this device.
	 */
	public abstract int getLevel();
	
	/**
	 * Utility function. If any of (isLow(), isDead(), isNoRadio()) are true then this returns false; true otherwise.
	 */
	public boolean hasAdequateBattery() {
		// Charging and external power do not count, so a low battery on a charger still reports
		// false.
		return !isLow() && !isDead() && !isNoRadio();
	}
}
