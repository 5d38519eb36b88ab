/*
 * Builds an XML profile of the device and its user from the MobileDevice, MobileEmail and
 * MobileApplication instances. A platform subclass supplies the network type, network properties,
 * bands, services and code-module groups. getDeviceProfileAsXml writes elements in a fixed order
 * into one StringBuffer, and the subclass hooks append directly into that same buffer. Each hook
 * must therefore write complete, well-formed fragments.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.system;

import com.eldevex.common.sdk.m.java.util.Iterator;
import com.eldevex.common.sdk.m.java.util.Map;
import com.eldevex.common.sdk.m.java.util.Set;
import com.eldevex.common.sdk.org.metova.mobile.rt.SingletonClassNames;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.sdk.org.metova.mobile.util.xml.XmlStrings;

import java.util.Calendar;
import java.util.TimeZone;

public abstract class MobileDeviceProfile {
	
	private static MobileDeviceProfile myself;
	
	/**
	 * Creates the platform subclass on the first call. On failure it prints the stack trace, then
	 * rethrows only the message as a RuntimeException.
	 */
	public static MobileDeviceProfile instance() {
		if( myself == null ) {
			try {
				myself = (MobileDeviceProfile)SingletonClassNames.MOBILE_DEVICE_PROFILE.newInstance();
			} catch( Throwable t ) {
				t.printStackTrace();
				throw new RuntimeException( t.getMessage() );
			}
		}
		return myself;
	}

    // Calculate timezone
	private final String getTimeZoneOffset() {

        // Get the current runtime's time zone
        TimeZone tz = TimeZone.getDefault();
        
            // Reconstitute the calendar from the TimeZone
        Calendar cal = Calendar.getInstance(tz);
            // Fetch the calendar's current year, month, day, etc.
        int year = cal.get(Calendar.YEAR);
        // Calendar months are zero-based, which is the form TimeZone.getOffset takes. The era
        // argument passed below, 1, is GregorianCalendar.AD.
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        int millis = cal.get(Calendar.MILLISECOND);
            // And calculate the UTC offset in milliseconds for the current date
        int offset = tz.getOffset(1, year, month, day, dayOfWeek, millis);
            // And convert the result to whole hours
        return Integer.toString((int) (offset / 3600000L));
    }
	
	public String getDeviceProfileAsXml() {
		MobileDevice md = MobileDevice.instance();
		StringBuffer sb = new StringBuffer();
		sb.append("<device-profile id='' xmlns='http://metova.com/schemas/model' xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:schemaLocation='http://metova.com/schemas/model device-profile.xsd'>");
		sb.append("<device>");
		sb.append(element("id", md.getDeviceId()));
		// timeZone is the UTC offset in whole hours, truncated toward zero. For example, a +5:30
		// zone gives 19800000 ms / 3600000 = 5.
		sb.append(element("timeZone", getTimeZoneOffset()));
		sb.append("<platform>");
		sb.append(element("version", md.getOsVersion().toString()));
		sb.append("</platform>");
		sb.append("<hardware>");
		sb.append(element("simulator", md.isSimulator()));
		sb.append(element("name", md.getDeviceName()));
		sb.append(element("manufacturer", md.getManufacturerName()));
		sb.append("</hardware>");
		sb.append("<network>");
		sb.append(element("type", getNetworkTypeString()));
		sb.append(element("carrier", md.getCarrierName()));
		// appendBands and appendServices write straight into sb inside the open network element,
		// after carrier and before the property list.
		appendBands( sb );
		appendServices( sb );
		
		Map networkProperties = getNetworkProperties();
		Iterator iterator = networkProperties.keySet().iterator();
		// Each network property becomes a property element with the key as its name attribute.
		// Values are cast to String, and the put helpers below store them in that form.
		while (iterator.hasNext()) {
			final String key = (String)iterator.next();
			final String value = (String)networkProperties.get(key);
			sb.append(XmlStrings.getElementWithAttrString("property", "name", key, value));
		}
		sb.append("</network>");
		sb.append("</device>");
		sb.append("<user>");
		// The device id is written a second time here, this time as the user's pin.
		sb.append(element("pin", md.getDeviceId()));
		sb.append(element("phoneNumber", md.getPhoneNumber()));
		
		Set addresses = MobileEmail.instance().getAllEmailAddresses();
		// A null or empty address set writes no email elements. Individual addresses that
		// Text.isNull rejects are skipped.
		if( addresses != null && addresses.size() != 0 ) {
			Iterator it = addresses.iterator();
			while (it.hasNext()) {
				String address = (String)it.next();
				if (!Text.isNull(address)) {
					sb.append(element("email", address));
				}
			}				
		}
		sb.append("</user>");
		sb.append(element("current-module", MobileApplication.instance().getModuleName()));
		addCodeModuleGroups(sb);
		sb.append("</device-profile>");
		return sb.toString();
	}
	
	protected abstract void addCodeModuleGroups( StringBuffer sb );
	
	protected abstract String getNetworkTypeString();
	
	protected abstract Map getNetworkProperties();
	
	protected abstract void appendBands( StringBuffer sb );
	
	protected abstract void appendServices( StringBuffer sb );

    /**
     * Each overload stores the value as a String, so the String cast in getDeviceProfileAsXml
     * succeeds for anything put through these helpers.
     */
    protected void put( Map map, String key, String value ) {
        map.put( key, value );
    }
	protected void put( Map map, String key, int value ) {
		map.put( key, String.valueOf( value ) );
	}
	
	protected void put( Map map, String key, boolean value ) {
		map.put( key, String.valueOf( value ) );
	}
	
	protected void put( Map map, String key, short value ) {
		map.put( key, String.valueOf( value ) );
	}
	
	protected String element(String element, boolean value) {
		return element(element, String.valueOf(value));
	}

	
	protected void element( StringBuffer sb, String key, String value ) {
		sb.append( element( key, value ) );
	}
	
	protected String element(String element, String value) {
		// A null value becomes an empty element instead of being passed to XmlStrings.
		return XmlStrings.getElementString( element, value == null ? "" : value );
	}
}
