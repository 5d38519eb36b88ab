/*
 * Maps a free-form carrier name to one of six canonical names by testing a lowercased, trimmed
 * copy against keywords in a fixed order, where the first match wins; with no match the input
 * comes back unchanged, in its original case and spacing.
 */
package com.eldevex.common.sdk.org.metova.mobile.util;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;

public class CarrierNameUtil {
	
	public static final String VERIZON_NORMALIZED = "Verizon Wireless";
	public static final String SPRINT_NORMALIZED  = "Sprint";
	public static final String BOOST_NORMALIZED   = "Boost";
	public static final String ATT_NORMALIZED     = "AT&T";
	public static final String NEXTEL_NORMALIZED  = "Nextel";
	public static final String TMOBILE_NORMALIZED = "T-Mobile";
	
	public static String getNormalizedCarrierName(String carrierName) {
		String carrierNameToReturn = carrierName;
		
		// A null name throws NullPointerException here, before any keyword test.
		String carrierNameToMatch = carrierName.toLowerCase().trim();
		
		if (Text.contains(carrierNameToMatch,"verizon"))
			carrierNameToReturn = VERIZON_NORMALIZED;
		else if (Text.contains(carrierNameToMatch,"sprint"))
			carrierNameToReturn = SPRINT_NORMALIZED;
		else if (Text.contains(carrierNameToMatch,"boost"))
			carrierNameToReturn = BOOST_NORMALIZED;
		else if (Text.contains(carrierNameToMatch, "at")
				&& Text.contains(Text.removeAllOccurences(carrierNameToMatch, "at"), "t"))
			carrierNameToReturn = ATT_NORMALIZED;
		else if (Text.contains(carrierNameToMatch, "nextel"))
			carrierNameToReturn = NEXTEL_NORMALIZED;
		else if (Text.contains(carrierNameToMatch,"t") && Text.contains(carrierNameToMatch, "mo"))
			carrierNameToReturn = TMOBILE_NORMALIZED;
		
		return  carrierNameToReturn;
	}

}
