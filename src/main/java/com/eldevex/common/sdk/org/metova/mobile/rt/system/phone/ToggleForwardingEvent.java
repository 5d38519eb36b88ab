/*
 * Immutable event that holds a phone number and an enable flag, both set only through the
 * constructor, for whoever handles a request to toggle call forwarding.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.system.phone;

import com.eldevex.common.sdk.org.metova.mobile.event.Event;

public class ToggleForwardingEvent extends Event {
	
	private boolean enable;
	private String number;

	public ToggleForwardingEvent(String number, boolean enable) {
		setNumber(number);
		setEnable(enable);
	}
	
	public String getNumber() {
		return number;
	}
	
	private void setNumber(String number) {
		this.number = number;
	}
	
	public boolean isEnable() {
		return enable;
	}
	
	private void setEnable(boolean enable) {
		this.enable = enable;
	}

}
