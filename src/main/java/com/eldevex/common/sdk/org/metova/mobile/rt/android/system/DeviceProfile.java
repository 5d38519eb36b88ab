/*
 * Fills the Android hooks of the mobile device profile with empty or fixed values. It adds no code
 * module groups, an empty network property map and the network type UNKNOWN.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.android.system;

import com.eldevex.common.sdk.m.java.util.HashMap;
import com.eldevex.common.sdk.m.java.util.Map;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileDeviceProfile;

public class DeviceProfile extends MobileDeviceProfile
{
	public DeviceProfile()
	{
		super();
	}
	
	protected void addCodeModuleGroups(StringBuffer sb)
	{
		//Android does not have any equivalent to CodeModuleGroup
	}
	
	protected Map getNetworkProperties()
	{	
		final Map p = new HashMap();
		
		return p;
	}
	
	protected String getNetworkTypeString()
	{
		return "UNKNOWN";
	}
	
	protected void appendBands(StringBuffer sb)
	{
		// The opening and closing tags are written as a pair, so the report keeps a bands element
		// even with no entries.
		sb.append("\n            <bands>");
		sb.append("\n            </bands>");
	}
	
	protected void appendServices(StringBuffer sb)
	{
		sb.append("\n            <services>");
		// The services element is closed right after it opens, the same way as bands.
		sb.append("\n            </services>");
	}
}
