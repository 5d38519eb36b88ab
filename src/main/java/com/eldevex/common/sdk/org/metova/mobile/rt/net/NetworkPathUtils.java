/*
 * Builds the ";key=value" parameter suffixes that network paths append when opening connections,
 * and answers availability questions for WAP, BIS-B and WiFi. Every call queries the MobileNetwork
 * and MobileDevice singletons afresh, and the class keeps no state besides its logger. For WAP,
 * the choice is WAP2 when a service record id is present, else WAP1 when an APN is present, else
 * plain device-side parameters. Streaming prefers WiFi and otherwise takes that same WAP choice.
 * Carrier APN parameters come from CarrierConstants, looked up by the lowercased carrier name.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.net;

import com.eldevex.common.sdk.m.org.apache.log4j.Logger;
import com.eldevex.common.sdk.org.metova.mobile.net.WapDetails;
import com.eldevex.common.sdk.org.metova.mobile.rt.net.apn.CarrierConstant;
import com.eldevex.common.sdk.org.metova.mobile.rt.net.apn.CarrierConstants;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileDevice;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileNetwork;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;

public class NetworkPathUtils 
{    
	/**
	 * Parameter prefixes for tunnel credentials and APN, each already carrying its leading ";" and
	 * trailing "=".
	 */
	private final static String PASSWORD_PREFIX = ";tunnelauthpassword=";
	private final static String USERNAME_PREFIX = ";tunnelauthusername=";
	private final static String APN_PREFIX = ";apn=";
	private static final Logger log = Logger.getLogger(NetworkPathUtils.class);
	
	public static boolean isWap2Available()
	{
		boolean result = false;
      
        // Without sufficient carrier coverage the result stays false, whatever WapDetails holds.
        if (MobileNetwork.instance().isCarrierCoverageSufficient())
        {
        	WapDetails wapDetails = MobileNetwork.instance().getWapDetails();
            
            // Null WapDetails also leaves the result false.
            if (wapDetails != null)
            {
            	String wap2ServiceRecordUid = wapDetails.getWap2ServiceRecordUid();
                if (!Text.isNull(wap2ServiceRecordUid))
                {                          
                    result = true;
                }
                else
                {
                    result = false;
                }
            }
			
		}
		return result;
	}
	
	public static boolean isWap1Available()
	{
		boolean result = false;
		if (MobileNetwork.instance().isCarrierCoverageSufficient())
		{
			WapDetails wapDetails = MobileNetwork.instance().getWapDetails();
			if (wapDetails != null)
			{
				// WAP1 counts as available only when the WAP details report an APN that
				// Text.isNull does not treat as null.
				if (!Text.isNull(wapDetails.getApn()))
				{
					result = true;
				}
				else
				{
					result = false;
				}
			}
		}
		
		return result;
	}
	
	public static boolean isBisBAvailable()
	{
		// Depends only on BIS-B coverage.
		return MobileNetwork.instance().isBisBCoverageSufficient();
	}
	
	public static boolean isWiFiAvailable()
	{
		return MobileNetwork.instance().isWiFiActive();
	}
	
	public static String getStreamingParameters(boolean secure)
	{
		StringBuffer stringBuffer;
		stringBuffer = new StringBuffer();
		// WiFi wins whenever MobileNetwork reports it active.
		if (isWiFiAvailable())
		{
			stringBuffer.append(getWiFiParameters(secure));
		}
		else
		{
			// if there is no wifi, fall back to the WAP parameters.
			getWapParameters(stringBuffer, secure);				
		}
		return stringBuffer.toString();
	}

	public static String getWapParameters(boolean secure)
	{
		StringBuffer stringBuffer = new StringBuffer();
		getWapParameters(stringBuffer, secure);
		return stringBuffer.toString();
	}

	/**
	 * Appends to the caller's buffer so that both streaming and the public WAP method can share
	 * the WAP2, WAP1, device-side choice.
	 */
	private static void getWapParameters(StringBuffer stringBuffer, boolean secure)
	{
		if (NetworkPathUtils.isWap2Available())
		{
			stringBuffer.append(getWap2Parameters(secure));
		}
		else if (NetworkPathUtils.isWap1Available())
		{
			stringBuffer.append(getWap1Parameters(secure));
		}
		else
		{
			stringBuffer.append(getDeviceSideParameters(secure));
		}
	}

	/**
	 * Example: secure true gives ";deviceside=true;EndToEndDesired", while false gives just
	 * ";deviceside=true".
	 */
	public static String getDeviceSideParameters(boolean secure)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(";deviceside=true");
		if(secure)
			sb.append(";EndToEndDesired");
		return sb.toString();
	} 
	
	public static String getExplicitDeviceSideParameters(boolean isSecure, String apnParams)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(getDeviceSideParameters(isSecure));
		// apnParams is appended verbatim, for example (false, ";apn=x") gives
		// ";deviceside=true;apn=x". StringBuffer appends a null argument as the text "null".
		sb.append(apnParams);
		return sb.toString();
	}
	
	
	/**
	 * Builds the APN connection parameters for the current carrier.
	 * 
	 * @return the parameters, or null if the carrier is unknown or has no settings.
	 */
	public static String getAPNParametersForCarrier()
	{
		String APNParams = null;
		String carrierName = MobileDevice.instance().getCarrierName();
		
		// The "Unknown" check is case-sensitive and happens before lowercasing. A null carrier
		// name or "Unknown" returns null without logging.
		if (carrierName != null && !"Unknown".equals(carrierName))
		{
			log.info("Adding APN parameters for " + carrierName);
			StringBuffer sb = new StringBuffer();
			CarrierConstant cc;

			carrierName = carrierName.toLowerCase();
			cc = CarrierConstants.instance().getCarrierConstant(carrierName);
			
			// A matching carrier whose APN is null per Text.isNull returns an empty string, not
			// null. The username is added only with an APN, and the password only with a username.
			if (cc != null) 
			{
				String apn = cc.getApn();
				if (!Text.isNull(apn))
				{
					sb.append(APN_PREFIX);
					sb.append(apn);
					
					String userName = cc.getUsername();
					if (!Text.isNull(userName))
					{
						sb.append(USERNAME_PREFIX);
						sb.append(userName);

						String password = cc.getPassword();
						if (!Text.isNull(password))
						{
							sb.append(PASSWORD_PREFIX);
							sb.append(password);
						}
						
					}
					
				}
					
				APNParams = sb.toString();
			}
			else
			{
				// The logged name is already lowercased.
				log.info("Default APN settings were not found for carrier name = "+carrierName);
			}
			
		}
		
		return APNParams;
		
	}


	public static String getWap1Parameters(boolean secure)
	{
		StringBuffer stringBuffer = new StringBuffer();
		// Starts with the device-side suffix. When WapDetails exist, it adds ";" plus their WAP
		// 1.x parameter string.
		stringBuffer.append(getDeviceSideParameters(secure));
		WapDetails wapDetails = MobileNetwork.instance().getWapDetails();
		if (wapDetails != null)
		{
			stringBuffer.append(";");
			stringBuffer.append(wapDetails.buildWap1xParameterString());
		}
		return stringBuffer.toString();
	}

	public static String getWap2Parameters(boolean secure)
	{
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(getDeviceSideParameters(secure));
		// Starts with the device-side suffix. ";ConnectionUID=" is added only when WapDetails
		// exist and the service record id is not null per Text.isNull.
		WapDetails wapDetails = MobileNetwork.instance().getWapDetails();
		if (wapDetails != null)
		{
			String wap2ServiceRecordUid = wapDetails.getWap2ServiceRecordUid();
    	
	    	if (!Text.isNull(wap2ServiceRecordUid))
	    	{	    	
		    	stringBuffer.append(";ConnectionUID=");
		    	stringBuffer.append(wap2ServiceRecordUid);
	    	}
		}
		return stringBuffer.toString();
	}
	
	public static String getBisbParameters()
	{
		// A fixed suffix that does not depend on whether the request is secure.
		return ";deviceside=false;ConnectionType=mds-public";
	}

	public static String getWiFiParameters(boolean secure)
	{
		StringBuffer stringBuffer = new StringBuffer();
		// On the simulator the suffix is ";deviceside=true" and EndToEndDesired is never added. On
		// a device it is ";interface=wifi", plus ";EndToEndDesired" when secure.
		stringBuffer.append(MobileDevice.instance().isSimulator() ? ";deviceside=true" : ";interface=wifi");
		if (secure && !MobileDevice.instance().isSimulator())
		{
			stringBuffer.append(";EndToEndDesired");
		}
		return stringBuffer.toString();
	}
}
