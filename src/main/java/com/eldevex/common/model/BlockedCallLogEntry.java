/*
 * Activity subtype for one blocked call that keeps its own final copies of the number and time,
 * which its getters and toString read.
 */
package com.eldevex.common.model;

import java.io.Serializable;
import java.util.Date;

public class BlockedCallLogEntry extends Activity implements Serializable
{
	/**
	 * Returned by getTypeName as this entry's type label.
	 */
	private final String TYPE_NAME = "Blocked Call";
	private final long time;
	private final String number;

	public BlockedCallLogEntry(String number, String name, long time)
	{
		super(number, name, time);

		this.time = time;
		this.number = number;
	}

	public long getTime()
	{
		return time;
	}

	public String getNumber()
	{
		return number;
	}

	/**
	 * Joins the number and the time (epoch milliseconds, made into a Date) with one space.
	 */
	public String toString()
	{
		return getNumber() + " " + new Date(getTime());
	}

	public String getTypeName()
	{
		return TYPE_NAME;
	}
}
