/*
 * Describes the handset: its name, maker, id, carrier, phone number, icons, input and display
 * abilities, and OS version. It works through one instance of a platform subclass created on first
 * use. The base class itself supplies the device-id list check and the OS-version comparisons.
 * Each comparison goes through a version that the subclass determines once, which is then cached
 * for all later calls.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.system;

import android.content.Context;

import com.eldevex.common.sdk.org.metova.mobile.rt.SingletonClassNames;
import com.eldevex.common.sdk.org.metova.mobile.util.Version;

import java.io.IOException;
import java.util.Vector;

public abstract class MobileDevice {
	
	public static final String UNKNOWN_CARRIER = "Unknown";
	public static final String UNKOWN_NUMBER = "Unknown Number";
	
	private static MobileDevice myself;
	/**
	 * Filled by getOsVersion on first use; because it is static, every instance shares the one
	 * cached version.
	 */
	private static Version osVersion;
	/**
	 * Filled once by the static block below and not written again afterwards.
	 */
	private static final String[] METOVA_DEVICES;
	
	static {
		// Entries must be lowercase; isMetovaDevice compares against the lowercased device id
		Vector v = new Vector();
		v.addElement( "226c2cfb" );
		v.addElement( "32e70e28" );
		v.addElement( "27a52be9" );
		v.addElement( "279d2296" );
		v.addElement( "277ce2f3" );
		v.addElement( "27248553" );
		v.addElement( "22591df0" );
		v.addElement( "203df541" );
		v.addElement( "205b357f" );
		v.addElement( "20613494" );
		v.addElement( "20653505" );
		v.addElement( "206563ca" );
		v.addElement( "20727ded" );
		v.addElement( "20738daa" );
		v.addElement( "207474fb" );
		v.addElement( "20759d85" );
		v.addElement( "20768280" );
		v.addElement( "207e3b3b" );
		v.addElement( "2086d949" );
		v.addElement( "20c85a38" );
		v.addElement( "20d055ae" );
		v.addElement( "20d05902" );
		v.addElement( "20d1a404" );
		v.addElement( "20dd6524" );
		v.addElement( "211a453e" );
		v.addElement( "2121ca10" );
		v.addElement( "212d092a" );
		v.addElement( "217148a6" );
		v.addElement( "218daffe" );
		v.addElement( "21a4641e" );
		v.addElement( "21bcf1de" );
		v.addElement( "22b2252b" );
		v.addElement( "22d40fd9" );
		v.addElement( "2295fd36" );
		v.addElement( "23c88a83" );
		v.addElement( "23d5b70f" );
		v.addElement( "23f253ec" );
		v.addElement( "24040d73" );
		v.addElement( "2404a4ce" );
		v.addElement( "240bfbb5" );
		v.addElement( "3010fca2" );
		v.addElement( "30749884" );
		v.addElement( "3087ace1" );
		v.addElement( "309b80ca" );
		v.addElement( "30b2dde5" );
		v.addElement( "30b388f0" );
		v.addElement( "30e081a9" );
		v.addElement( "310f7758" );
		v.addElement( "3117816e" );
		v.addElement( "3119a820" );
		v.addElement( "315a0388" );
		v.addElement( "315a82fe" );
		v.addElement( "3183f9c7" );
		v.addElement( "31a4722c" );
		v.addElement( "32352bd5" );
		v.addElement( "31ad7d5b" );

		// The Vector is copied into a fixed array, so the lookup loop indexes a plain String
		// array.
		METOVA_DEVICES = new String[v.size()];
		v.copyInto( METOVA_DEVICES );
	}
	
	public static MobileDevice instance() {
		if( myself == null ) {
			synchronized( MobileDevice.class ) {
				if( myself == null ) {
					try {
						// Any failure to create the instance, errors included, is rethrown as a
						// RuntimeException that carries only the message.
						myself = (MobileDevice)SingletonClassNames.MOBILE_DEVICE.newInstance();
					} catch( Throwable t ) {
						throw new RuntimeException( t.getMessage() );
					}
				}
			}
		}
		return myself;
	}
	
	protected MobileDevice() {}
	
	public abstract String getDeviceName();
	
	public abstract String getManufacturerName();
	
	public abstract String getDeviceId();
	
	/**
	 * Lowercases the device id, then scans the list for an exact match. It stops at the first hit
	 * and returns false if no entry matches. A null id from getDeviceId throws
	 * NullPointerException here.
	 */
	public boolean isMetovaDevice() {
		String s = getDeviceId().toLowerCase();
		boolean isMetova = false;
		for( int i=0; i < METOVA_DEVICES.length; i++ ) {
			if( s.equals( METOVA_DEVICES[i] ) ) {
				isMetova = true;
				break;
			}
		}
		return isMetova;
	}
	
	public abstract String getDeviceId( Context appContext );
	
	public abstract String getCarrierName();
	
	public abstract String getCarrierNameC(Context appContext);
	
	public abstract String getPhoneNumber();
	
	public abstract String getPhoneNumberC(Context appContext);
	
    public abstract int getPreferredIconHeight();
    
    public abstract int getPreferredIconWidth();
    
    public abstract void setIcons(Class applicationClass, String smallIcon, String largeIcon) throws IOException;
    
    public abstract void setIcons(Class applicationClass, String smallIcon, String largeIcon, String smallSelectedIcon, String largeSelectedIcon) throws IOException;
    
    protected abstract String determineOsVersion();
    
    /**
     * Builds the Version from determineOsVersion on the first call and returns the cached object
     * after that, so the subclass is asked only once.
     */
    public Version getOsVersion() {
    	if( osVersion == null ) {
    		osVersion = new Version( determineOsVersion() );
    	}
    	return osVersion;
    }
    
    /**
     * Delegates to Version.isLessThan on the cached device version, which triggers the one-time
     * lookup if it has not run yet.
     */
    public boolean isOsLessThan( Version osVersionToTest ) {
    	return getOsVersion().isLessThan( osVersionToTest );
    }
    
    /**
     * Starts as true, so equal versions (checked with Version.equals) give true without calling
     * isLessThan. Otherwise the result comes from isLessThan. For example, device 4.1 tested
     * against 4.1 gives true, while testing it against 4.0 returns isLessThan(4.0).
     */
    public boolean isOsLessThanEqualTo( Version osVersionToTest ) {
    	boolean result = true;
    	Version deviceOsVersion = getOsVersion();
    	if( !deviceOsVersion.equals( osVersionToTest ) ) {
    		result = deviceOsVersion.isLessThan( osVersionToTest );
    	}
    	return result;
    }
    
    public boolean isOsGreaterThan( Version osVersionToTest ) {
    	return getOsVersion().isGreaterThan( osVersionToTest );
    }
    
    /**
     * Mirrors isOsLessThanEqualTo: equal versions give true, and otherwise the result of
     * isGreaterThan is returned.
     */
    public boolean isOsGreaterThanEqualTo( Version osVersionToTest ) {
    	boolean result = true;
    	Version deviceOsVersion = getOsVersion();
    	if( !deviceOsVersion.equals( osVersionToTest ) ) {
    		result = deviceOsVersion.isGreaterThan( osVersionToTest );
    	}
    	return result;
    }
    
    public abstract boolean isTouchScreenDevice();
    
    public abstract boolean isFullKeyboard();
    
    public abstract boolean isDisplayRotationSupported();
    
    public abstract int getOrientation();
    
    public abstract boolean hasCamera();
    
    public abstract String getPlatformNumber();
    
    public abstract String getIMEI( boolean checkPermission );
    
    public abstract boolean isSimulator();
    
    public abstract Object getApplicationDescriptor(String applicationID);
    
    public abstract String getDeviceDebugStringC(Context appContext);
    
    public abstract String getDeviceDebugString();
    
}
