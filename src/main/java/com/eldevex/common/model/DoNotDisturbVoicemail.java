package com.eldevex.common.model;

import java.io.Serializable;

/**
 * Activity subtype tagged "DND VM"; number, name and time are passed to Activity.
 */
public class DoNotDisturbVoicemail extends Activity implements Serializable
{
	private final String TYPE_NAME = "DND VM";

	public DoNotDisturbVoicemail(String number, String name, long time)
	{
		super(number, name, time);
	}

	public String getTypeName()
	{
		return TYPE_NAME;
	}
}
