package com.eldevex.common.model;

import java.io.Serializable;

/**
 * Holds a message text and an on or off flag. The flag starts false and the text stays null until
 * set.
 */
public class DoNotDisturbSMS implements Serializable
{
	private String smsText;
	private boolean enabled;
	
	public void setSmsText(String smsText)
	{
		this.smsText = smsText;
	}
	
	public String getSmsText()
	{
		return smsText;
	}

	/**
	 * @param enabled the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}
}
