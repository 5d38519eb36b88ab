/*
 * Event fired after forwarding is turned on or off. It carries the number used and whether
 * forwarding is now enabled; the number is null when forwarding is cancelled.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.system.phone;

import com.eldevex.common.sdk.org.metova.mobile.event.Event;

public class PhoneForwardedEvent extends Event {
	
	private boolean enabled;
	private String number;
	
	public PhoneForwardedEvent( String number, boolean enabled ) {
		setNumber(number);
		setEnabled(enabled);
	}
	
	public String getNumber() {
		return number;
	}
	
	private void setNumber( String number ) {
		this.number = number;
	}

	public boolean isEnabled() {
		return enabled;
	}

	private void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
