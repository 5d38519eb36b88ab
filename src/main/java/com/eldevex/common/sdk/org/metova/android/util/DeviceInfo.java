/*
 * Reads device facts from Android system services and the shared device helper: an XML device
 * description, phone and network status, the app's version name, the mobile country code and the
 * screen size. Every method is static and looks up its system service on each call, so nothing is
 * kept between calls. The no-argument getDeviceXml gets its Context through
 * ProvisionedPaymentApplications and then takes the same path as the Context version.
 */
package com.eldevex.common.sdk.org.metova.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.util.ProvisionedPaymentApplications;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileDevice;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.sdk.org.metova.mobile.util.xml.XmlStrings;
import com.eldevex.common.util.LogUtil;

import java.util.Calendar;
import java.util.TimeZone;

public class DeviceInfo {
	/** getNetworkType id for LTE */
	private static final int NETWORK_TYPE_LTE = 13;

	/**
	 * Builds the XML used to represent the device
	 * The XML string is UTF-8 encoded
	 * 
	 * @return xml
	 */
	public static String getDeviceXml()
	{
		return getDeviceXml(ProvisionedPaymentApplications.getApplication().getContext());
	}
	
	/**
	 * Builds the XML used to represent the device
	 * The XML string is UTF-8 encoded
	 * 
	 * @param context
	 * @return xml
	 */
	public static String getDeviceXml(Context context){
		// Builds one device element in the metova model namespace, with the device id in the
		// externalId attribute and six child elements in a fixed order.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("<device externalId=\"");
		stringBuffer.append(MobileDevice.instance().getDeviceId(context));
		stringBuffer.append("\" enabled=\"true\" xmlns=\"http://metova.org/model\">");
		stringBuffer.append(XmlStrings.getElementString("platformType", "ANDROID"));
		stringBuffer.append(XmlStrings.getElementString("platformVersion", MobileDevice.instance().getPlatformNumber()));
		stringBuffer.append(XmlStrings.getElementString("model", MobileDevice.instance().getDeviceName()));
		stringBuffer.append(XmlStrings.getElementString("manufacturer", MobileDevice.instance().getManufacturerName()));
		stringBuffer.append(XmlStrings.getElementString("carrier", MobileDevice.instance().getCarrierNameC(context)));
		stringBuffer.append(XmlStrings.getElementString("phoneNumber", MobileDevice.instance().getPhoneNumberC(context)));
		stringBuffer.append("</device>");
		
		String returnString;
		try {
			// getBytes() encodes with the platform default charset and the bytes are then decoded
			// as UTF-8, so the text comes back unchanged where the default charset is UTF-8.
			returnString = new String(stringBuffer.toString().getBytes(), "UTF-8");
		} catch (Throwable t) {
			// On any failure the caller gets this message in place of XML, so callers cannot
			// assume the result is a device element.
			returnString = "An error occurred while converting device XML string to UTF-8";
			LogUtil.e("DeviceInfo#getDeviceXml", returnString, context);
			t.printStackTrace();
		}

		return returnString;
	}
	
	/**
	 * get the time zone
	 * 
	 * @return TimeZone
	 */
	public static TimeZone getTimeZone(){
		// Calendar.getInstance() is set up with the default time zone, so this returns the
		// device's default zone.
		Calendar cal = Calendar.getInstance();
		TimeZone timeZone = cal.getTimeZone();
		return timeZone;
	}	
	
	public static int getPhoneType(Context context)
	{
		TelephonyManager telephonyManager =
        	(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getPhoneType();
	}
	
	public static boolean isPhone(Context context)
	{
		TelephonyManager telephonyManager =
        	(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns false both when there is no telephony service and when it reports no radio, as
		// on a Wi-Fi-only tablet.
		return  (telephonyManager != null)
				&& (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
	}

	/**
	 * Checks to see if device is currently connected via WIMAX
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWimaxConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wimaxInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

		// getNetworkInfo yields null when the device has no WiMAX network type, and that counts as
		// not connected.
		if (wimaxInfo == null) {
			return false;
		}
		return wimaxInfo.isConnected();
	}

	/**
	 * Checks to see if device is currently connected via LTE
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isLTEConnected(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Compares the raw network type code against the class constant instead of a named
		// TelephonyManager value.
		return telephonyManager.getNetworkType() == DeviceInfo.NETWORK_TYPE_LTE;
	}
	
		
	public static String getApplicationVersion(Context context)
	{
		String packageName = context.getPackageName();
		PackageInfo packageInfo = null;
		try {
			// Flag 0 requests only the basic package record, which is enough to read the
			// manifest's versionName.
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException nnfe) {
			LogUtil.e("DeviceInfo#getApplicationVersion", "Unable to find package name", context);
			nnfe.printStackTrace();
		}
		String appVersion = packageInfo.versionName;
		return appVersion;
	}
	
	public static String getMobileCountryCode(Context context)
	{
		String mcc = ((TelephonyManager)context.getSystemService(
				Context.TELEPHONY_SERVICE)).getNetworkOperator();
		
		// getNetworkOperator gives the MCC followed by the MNC, so "310260" yields "310"; a value
		// shorter than three characters, or one that Text.isNull rejects, yields "0".
		if (!Text.isNull(mcc) && mcc.length() >= 3) {
			mcc = mcc.substring(0, 3);
		} else {
			mcc = "0";
		}

		return mcc;
	}
	
	/**
	 * Returns the type name of the active network, or "NONE" if there is none
	 * 
	 * @param context
	 * @return
	 */
	public static String getActiveNetworkName(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();

		// With no active connection getActiveNetworkInfo returns null, giving "NONE"; otherwise
		// the result is a type name such as "WIFI" or "MOBILE".
		return (activeInfo != null && activeInfo.getTypeName() != null) ? activeInfo.getTypeName() : "NONE";
	}
	
	/**
	 * 
	 * @param context
	 * @return [0] = screen width; [1] = screen height;
	 */
	public static int[] getScreenDimensions(Context context)
	{
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
				
		// These are the pixel sizes of the default display in its current rotation, so width and
		// height swap when the device turns.
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		return new int[]{width,height};
	}

	public static int getScreenHeight(Context context) {
		// Each of these helpers queries the display again, so a caller that needs both sizes can
		// call getScreenDimensions once.
		return getScreenDimensions(context)[1];
	}

	public static int getScreenWidth(Context context) {
		return getScreenDimensions(context)[0];
	}

}
