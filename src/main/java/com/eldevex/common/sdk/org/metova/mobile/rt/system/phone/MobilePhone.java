/*
 * Dials numbers, turns call forwarding on or off, and compares phone numbers by their digits.
 * forward and cancelForward choose a dial string from the lowercased carrier name or, failing
 * that, from the CDMA flag. They pass it to the subclass's dialAndDelete and then fire a
 * PhoneForwardedEvent through EventDispatcher. Number stripping reuses one StringBuffer kept on
 * the instance. The platform subclass is created once by instance() from
 * SingletonClassNames.MOBILE_PHONE.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.system.phone;

import com.eldevex.common.sdk.org.metova.mobile.event.dispatcher.EventDispatcher;
import com.eldevex.common.sdk.org.metova.mobile.rt.SingletonClassNames;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileDevice;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileNetwork;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Characters;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;

public abstract class MobilePhone {

	private static MobilePhone myself;

	public static MobilePhone instance(){
		if(myself == null){
			synchronized (MobilePhone.class) {
				if(myself == null) { 
					try {
						myself = (MobilePhone)SingletonClassNames.MOBILE_PHONE.newInstance();
					} catch (Throwable t) {
						throw new RuntimeException(t.getMessage());
					}
				}
			}
		}
		return myself;
	}
	
	/**
	 * Reads the CDMA flag from MobileNetwork, so that singleton must be creatable too.
	 */
	public void forward(String number){
		forward(number, MobileNetwork.instance().isCDMA());
	}
	
	/**
	 * The carrier checks run in order as substring matches, and the first match decides the form.
	 * If no carrier matches, isCDMA picks the prefix form over the hash-wrapped form. Example:
	 * "(555) 123-4567" strips to "5551234567", and the hash-wrapped form is "**21*5551234567#".
	 */
	public void forward(String number, boolean isCDMA) {
		
		String forwardString;
		String carrierName = MobileDevice.instance().getCarrierName().toLowerCase();
		
		if( carrierName.indexOf("sprint") != -1 ) {
			forwardString = "*72" + getStrippedNumber(number);
		}
		else if ( carrierName.indexOf("t-mobile") != -1 ) {
			forwardString = "**21*" + getStrippedNumber(number) + "#";
		}
		else if ( carrierName.indexOf("at&t") != -1 ) {
			forwardString = "**21*" + getStrippedNumber(number) + "#";
		}
		else {
			if( isCDMA ) {
				forwardString = "*72" + getStrippedNumber(number);
			}
			else {
				forwardString = "**21*" + getStrippedNumber(number) + "#";
			}
		}
		
		// Dialing happens before the event, so listeners hear about forwarding only after the dial
		// call has returned without throwing.
		dialAndDelete(forwardString, true);
		EventDispatcher.instance().fireEvent(new PhoneForwardedEvent(number, true));
	}
	
	public void cancelForward() {
		cancelForward(MobileNetwork.instance().isCDMA());
	}
	
	/**
	 * Carrier matching uses the same order as forward. The event carries a null number with
	 * enabled set to false.
	 */
	public void cancelForward(boolean isCDMA) {
		
		String cancelString;
		String carrierName = MobileDevice.instance().getCarrierName().toLowerCase();
		
		if( carrierName.indexOf("sprint") != -1 ) {
			cancelString = "*720";
		}
		else if ( carrierName.indexOf("t-mobile") != -1 ) {
			cancelString = "##21#";
		}
		else if ( carrierName.indexOf("at&t") != -1 ) {
			cancelString = "##21#";
		}
		else {
			if( isCDMA ) {
				cancelString = "*73";
			}
			else {
				cancelString = "##21#";
			}
		}
		
		dialAndDelete(cancelString, true);
		EventDispatcher.instance().fireEvent(new PhoneForwardedEvent(null, false));
	}

	public abstract void dial(String phoneNumber);

	public abstract void dialAndDelete(String genericCancelForwardingNumber, boolean deleteMenu);

	public abstract void dial(String phoneNumber, Object userData);

	public abstract void dial(String phoneNumber, Object userData, boolean deleteMenu);

	public abstract String getCallErrorStatusString(int errorStatus);

	public abstract String getCallLogStatusString(int status);

	public abstract String getPhoneCallString(int callType);

	public abstract Object[] getCallLogs();

	public String getStrippedNumber(String phoneNumber) {
		return getStrippedNumber(phoneNumber, true);
	}

	/**
	 * Keeps only characters that Characters.isNumeric accepts. With fullStrip set, scanning stops
	 * at the first 'x' or 'X', so "555-1234 x12" gives "5551234". A null number gives "". The
	 * finally block empties the shared buffer after toString has copied it out, so the next call
	 * starts empty.
	 */
	public String getStrippedNumber(String phoneNumber, boolean fullStrip) {
		StringBuffer result = getStrippedNumberBuffer();
		try {
			if (phoneNumber != null) {
				for (int i = 0; i < phoneNumber.length(); i++) {
					char currentChar = phoneNumber.charAt(i);

					if (fullStrip && (currentChar == 'x' || currentChar == 'X')) {
						break;
					}

					if (Characters.isNumeric(currentChar)) {
						result.append(currentChar);
					}
				}
			}

			return result.toString();
		} finally {
			result.setLength(0);
		}
	}

	public boolean phoneNumbersEqual(String phoneNumber, String otherNumber) {
		return phoneNumbersEqual(phoneNumber, otherNumber, true);
	}

	/**
	 * Compares only the trailing digits, as many as the shorter stripped number has. For "+1 555
	 * 123 4567" and "555-123-4567", both become "5551234567" and the result is true. If either
	 * number strips to empty, both are cut to "" and the result is true.
	 */
	public boolean phoneNumbersEqual(String one, String two, boolean foobar) {
		String cleanOne = getStrippedNumber(one, foobar);
		String cleanTwo = getStrippedNumber(two, foobar);

		int lowestLength = Math.min(cleanOne.length(), cleanTwo.length());

		cleanOne = truncateNumber(cleanOne, lowestLength);
		cleanTwo = truncateNumber(cleanTwo, lowestLength);

		return Text.equals(cleanOne, cleanTwo);
	}

	/**
	 * Keeps the last lengthToTruncateTo characters. A null or already shorter string is returned
	 * unchanged.
	 */
	public String truncateNumber(String strippedNumber, int lengthToTruncateTo) {
		if (strippedNumber != null) {
			int numberLength = strippedNumber.length();
			if (numberLength > lengthToTruncateTo) {
				strippedNumber = strippedNumber.substring(numberLength - lengthToTruncateTo);
			}
		}

		return strippedNumber;
	}

	/**
	 * Created on first use and shared by every stripping call on this instance.
	 */
	private StringBuffer strippedNumberBuffer;

	private StringBuffer getStrippedNumberBuffer() {
		if (strippedNumberBuffer == null) {
			strippedNumberBuffer = new StringBuffer();
		}

		return strippedNumberBuffer;
	}

}
