package com.eldevex.common.sdk.org.metova.mobile.rt.android.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.eldevex.common.sdk.m.java.util.ArrayList;
import com.eldevex.common.sdk.m.java.util.Iterator;
import com.eldevex.common.sdk.m.java.util.List;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.util.ProvisionedPaymentApplications;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileDevice;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;

import java.io.IOException;
import java.lang.reflect.Field;

public class Device extends MobileDevice {

	/**
	 * The Android ID that triggers the 10-digit phone suffix instead of the usual 4 digits.
	 */
	private final static String MAGIC_ANDROID_ID = "9774d56d682e549c";

    public Device() {
        super();
    }

	public void setIcons(Class relativeClass, String smallIconPath, String smallIconRolloverPath, String largeIconPath, String largeIconRolloverPath) throws IOException 
	{
		// Does nothing on Android.
	}

	public void setIcons(Class relativeClass, String iconPath, String iconRolloverPath) throws IOException 
	{
		// Does nothing on Android.
	}

	/**
	 * Returns the string representing the IMEI
	 * 
	 * @param addPeriods If set to true, periods are removed from the returned string, else the whole string is returned
	 */
	 public String getIMEI(boolean addPeriods)
	{
		String imeiString = "";

		Iterator imeiProperties = this.getImeiStrings().iterator();

		String property, value;

		while (imeiProperties.hasNext()) 
		{
			property = (String)imeiProperties.next();
			// Checks each key in list order, and a later non-empty value overwrites an earlier
			// one, so the last key that is set wins.
			value = System.getProperty(property);

			// Determine if the device has returned a valid IMEI Number.
			if(!Text.isNull(value))
			{
				// Assign the value so that it can be returned.
				imeiString = value;
			}	   	   
		}

		// Despite the parameter name, true removes the periods.
		if( addPeriods )
		{
			imeiString = Text.replaceAll(imeiString, ".", "");
		}

		return imeiString;
	}

	/**
	 * This method determines whether the current device is an emulator or the real device. This is
	 * especially useful for debugging an application, where debug messages are important, but
	 * should not be displayed for end users.
	 */
	public boolean isSimulator()
	{
		// Matches only the emulator model named exactly "sdk".
		return (Build.MODEL.equals("sdk"));
	}

	public boolean isTestDevice()
	{
		return false;
	}

	public String getDeviceName()
	{
		return Build.MODEL;
	}

	/**
	 * Returns the String representation of the devices manufacturer's identification.
	 * 
	 * @return String representation of the manufacturer's identification for the device.
	 */
	public String getManufacturerName()
	{
	    String manufacturer = "unavailable";
	    
		try 
		{  
			Field field = Build.class.getField("MANUFACTURER"); 
			// Reads the field by reflection, so any other failure returns "error".
			manufacturer = (String)field.get(new Build());     
		} 
		catch (NoSuchFieldException ex) 
		{ 
			// Ignore, the device does not support MANUFACTURER and
			// "unavailable" is returned.
		} 
		catch (Exception e) 
		{  
			// Return ERROR value.
	    	manufacturer = "error";
		} 
		return manufacturer;
	}

	public String getCarrierNameC(Context context) 
	{
		TelephonyManager telephonyManager =  (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		return telephonyManager.getNetworkOperatorName();
	}

	public String getPhoneNumberC(Context context) 
	{		
		TelephonyManager telephonyManager =  (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		String retval = telephonyManager.getLine1Number();

		// Drop the leading digit of an 11-digit number.
		if(retval != null && retval.length() == 11)
		{
			// Example: "15551234567" becomes "5551234567". Only length is checked, not the leading
			// digit.
			retval = retval.substring(1);
		}
		
		return retval;
	}
	
	protected String determineOsVersion()
	{
		return "";
	}

	/**
	 * This method gets the preferred icon width for the device.
	 *
	 * @return preferred icon width for the application module.
	 */
	public int getPreferredIconWidth()
	{
		return 0;
	}

	/**
	 * This method gets the preferred icon height for the device.
	 *
	 * @return preferred icon height for the application module.
	 */
	public int getPreferredIconHeight()
	{
		return 0;
	}

	public Object getApplicationDescriptor(String appName)
	{
		return null;
	}
	
    /**
     * This method detects if the device has a full QWERTY keyboard as opposed to a phone keypad.
     *
     * @return true if the device has a full QWERTY keyboard, false otherwise.
     */
    public boolean isFullKeyboard()
    {
        return false;
    }

    private List getImeiStrings() 
    {
    	List imeiStrings = new ArrayList();

    	imeiStrings.add("phone.imei");
    	imeiStrings.add("com.nokia.IMEI");
        imeiStrings.add("com.nokia.imei");
        imeiStrings.add("com.sonyericsson.imei");
        imeiStrings.add("IMEI");
        imeiStrings.add("com.motorola.IMEI");
        imeiStrings.add("com.samsung.imei");
        imeiStrings.add("com.siemens.imei");
          
        return imeiStrings;
    }
    

   /**
    * This method returns the Device ID.
    *
    * @return the device ID
    */
    public String getDeviceId() 
    {
		ProvisionedPaymentApplications.getApplication();
    	Context context = ProvisionedPaymentApplication.getContext();

    	return getDeviceId(context);
    }
    
    public String getDeviceId(Context context)
    {
    	// The value may be null, and string concatenation below would then produce a result
    	// starting with "null".
    	String android_ID = Settings.System.getString(context.getContentResolver(), "android_id");

    	TelephonyManager telephonyManager =  (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	
    	// When the "international" shared preference is set, the subscriber ID is used instead of the phone number.
    	if(Text.equals(ProvisionedPaymentApplications.getApplication().getSharedPreference("international"), "true"))
    	{
    		if (telephonyManager != null)
    		{
				String imsiSubscriberId = telephonyManager.getSubscriberId();
				if (imsiSubscriberId != null)
				{
					// Use the last 4 digits of the IMSI for the device ID
					String imsiSnippet = imsiSubscriberId.substring(imsiSubscriberId.length()-4);
					android_ID = android_ID + imsiSnippet;
				}
    		}
    	}
    	else
    	{
	    	// Otherwise, use the phone number
	        if (telephonyManager != null && telephonyManager.getLine1Number() != null)
	        {
	            String phoneNumberSnippet = telephonyManager.getLine1Number();
                if(phoneNumberSnippet.length() > 0)
                {     
        	    	if(Text.equals(android_ID,MAGIC_ANDROID_ID)) 
        	    	{
        	    		// Trim the known shared android_id and append the last 10 digits of the phone number.
        	    		android_ID = android_ID.substring(0, android_ID.length()-6);
        	    		// Keeps the whole number when it is shorter than 10 characters.
        	    		phoneNumberSnippet = phoneNumberSnippet.substring(Math.max(0, phoneNumberSnippet.length()-10), phoneNumberSnippet.length());
        	    	}    
        	    	else
        	    	{
        	    		// Keeps the last 4 characters and throws when the number is shorter than
        	    		// 4.
        	    		phoneNumberSnippet = phoneNumberSnippet.substring((phoneNumberSnippet.length()-4), phoneNumberSnippet.length());
        	    	}
                    android_ID = android_ID + phoneNumberSnippet;
                }  	        	
				else 
				{
	                // An empty number replaces the whole ID with this fixed text.
	                android_ID = "Unknown Phone Number";
	            }

	        } 
	        else 
	        {
	            android_ID = "Unknown Phone Number";
	        }
    	}
        

    	return android_ID;
    }

	/**
	 * This method returns the string that will be used to include full device debugging information
	 * in error logging.
	 * @return a debugging string containing information on the current device
	 */
	public String getDeviceDebugStringC(Context context) 
	{
		StringBuffer sb = new StringBuffer();
		// Uses the no-argument getDeviceId, which takes the provisioned context rather than the
		// one passed in.
		sb.append("Pin:"+getDeviceId());
		sb.append("\nOS Version: " + getOsVersion());
        sb.append("\nDevice Name: " + getDeviceName());
        sb.append("\nCarrier: " + getCarrierName());
        sb.append("\nApplication: " + getApplicationName(context));
        sb.append("\nApplication Version: " + getApplicationVersion(context));		
		
		return sb.toString();
	}
	
	private String getApplicationName(Context context)
	{
		String packageName = context.getPackageName();
		PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
		try 
        {
			packageInfo = pm.getPackageInfo(packageName, 0);
		} 
        catch (PackageManager.NameNotFoundException e) 
        {
			LogUtil.e("Device", "Unable to find package name", context);
			e.printStackTrace();
		}
		// Dereferences packageInfo even after a lookup failure, so that failure ends in
		// NullPointerException.
		String appName = packageInfo.packageName;
        return appName;
	}
	
	private String getApplicationVersion(Context context)
	{
		try 
        {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} 
        catch (PackageManager.NameNotFoundException e) 
        {
			LogUtil.e("Device", "Unable to find package name", context);
			// Unlike getApplicationName, a lookup failure returns null here.
			return null;
		}
	}
	
    /**
     * This method detects if the device supports touchscreen inputs.
     *
     * @return true if the device has support touchscreen inputs, false otherwise.
     */
    public boolean isTouchScreenDevice()
    {
        return true;
    }

	/**
	 * This method indicates whether the device contains a camera.
	 *
	 * @return returns true if the device has a camera, false otherwise.
	 */
	public boolean hasCamera()
	{
		throw new RuntimeException("Not Implemented.");
	}
	
	/**
	 * This method indicates what orientation the device is in.
	 * @return the orientation ID of the device
	 */
	public int getOrientation()
	{
		throw new RuntimeException("Not Implemented.");
	}
	
	/**
	 * This returns whether display rotation is supported on the device or not
	 * @return true if display rotation is supported
	 */
	public boolean isDisplayRotationSupported()
	{
		throw new RuntimeException("Not Implemented.");
	}

	public String getPlatformNumber() 
	{
		return  Build.VERSION.RELEASE;
	}
	
	public String getCarrierName()
	{
		return getCarrierNameC(ProvisionedPaymentApplications.getApplication());
	}


	public String getPhoneNumber()
	{
		return getPhoneNumberC(ProvisionedPaymentApplications.getApplication());
	}	

	/**
	 * This method returns the device debugging string for the current application.
	 */
	public String getDeviceDebugString()
	{
		return getDeviceDebugStringC(ProvisionedPaymentApplications.getApplication());
	}
	
}
