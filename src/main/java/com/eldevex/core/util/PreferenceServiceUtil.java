/*
 * Reads two stored preference values and turns each into a yes/no answer: whether manual GA
 * exceptions are allowed, and whether the license is still active.
 */
package com.eldevex.core.util;

import android.content.Context;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.core.service.preference.PreferenceService;

public class PreferenceServiceUtil {
	
	private static final String LICENSE_EXPIRED = "licenseExpired";
	private static final String LICENSE_TRUE = "true";
	private static final String ALLOW_MANUAL_EXCEPTIONS = "1";
	
	/**
	 * Only the exact string "1" enables this; any other stored value disables it.
	 */
	public static boolean shouldAllowManualGAException(Context context){
		return Text.equals(PreferenceService.getAllowManualGAExceptions(context), ALLOW_MANUAL_EXCEPTIONS);
	}
	
	public static boolean isLicenseActive(Context context) {
		String licenseType;
		licenseType = PreferenceService.getUXSharedPreference(LICENSE_EXPIRED, context);
		// A flag that Text.isNull rejects, or "true" in any letter case, means expired; any other
		// value, such as "false", counts as active.
		if(Text.isNull(licenseType) || Text.equalsIgnoreCase(licenseType, LICENSE_TRUE)){
			return false;
		}
		else {
			return true;
		}
	}
}
