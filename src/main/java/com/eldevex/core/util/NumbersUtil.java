/*
 * Reduces phone numbers to their trailing digits for matching, keeping at most a length read from
 * preferences. The user-facing preference overrides the default trim length in getTrimLength and
 * getLast10Digits; getPhoneNumber uses the default length only.
 */
package com.eldevex.core.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.eldevex.common.sdk.org.metova.mobile.rt.system.phone.MobilePhone;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.core.service.preference.PreferenceService;

public class NumbersUtil {

	public static String getPhoneNumber(Context context) {
		TelephonyManager telephonyManager =
			(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = telephonyManager.getLine1Number();
		// Numbers longer than the trim length are cut to their last trim-length digits.
		// getLine1Number returns null where the line number is not known.
		int trimLength = Integer.parseInt(PreferenceService.getMatchTrimLength(context));
		if(phoneNumber != null && phoneNumber.length() > trimLength) {
			// Example: "12345678901" with a trim length of 10 becomes "2345678901".
			phoneNumber = phoneNumber.substring(phoneNumber.length() - trimLength);
		}
		return phoneNumber;
	}

	public static String getLast10Digits(String number, Context context) {
		String strippedNumber = MobilePhone.instance().getStrippedNumber(number);
		// The kept count follows getTrimLength, so the preference, not the fixed 10, sets the
		// number of digits returned.
		int len = getTrimLength(context);
		int numberLen = strippedNumber.length();
		if(numberLen > len) {
			strippedNumber = strippedNumber.substring(numberLen - len, numberLen);
		}
		return strippedNumber;
	}

	public static int getTrimLength(Context context) {
		String uxVal = PreferenceService.getUXSharedPreference("trimLength", context);
		String defVal = PreferenceService.getMatchTrimLength(context);
		if(!Text.isNull(uxVal)) {
			defVal = uxVal;
		}
		// Throws NumberFormatException if the stored value is not an integer.
		return Integer.parseInt(defVal);
	}

	public static boolean isValidNumber(String number) {
		// Accepts exactly ten characters that Text.isNumeric accepts. A null number throws.
		return number.length() == 10 && Text.isNumeric(number);
	}
}
