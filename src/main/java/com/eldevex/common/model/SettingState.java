package com.eldevex.common.model;

import java.io.Serializable;

/**
 * Holds one setting as an int code: OFF 1, ON 2, DISABLED 3.
 */
public class SettingState implements Serializable
{
	public static final int OFF = 1;
	public static final int ON = 2;
	public static final int DISABLED = 3;
	
	private int setting;
	
	/**
	 * A new setting starts ON.
	 */
	public SettingState ()
	{
		setting = ON;
	}
	
	/**
	 * Stores any int as given; it is not checked against the three codes.
	 */
	public void setSetting(int setting)
	{
		this.setting = setting;
	}
	
	public int getSetting()
	{
		return setting;
	}
}
