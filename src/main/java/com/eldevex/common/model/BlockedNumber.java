package com.eldevex.common.model;

import java.io.Serializable;

/**
 * Activity subtype for a blocked number, with a counter of how often it was blocked and a flag for
 * whether it came from a complaint. The number is the only thing equals compares, and toString
 * returns the number alone.
 */
public class BlockedNumber extends Activity implements Serializable
{
	private final String TYPE_NAME = "Blocked";
	private int timesBlocked;
	private boolean wasCreatedFromComplaint;

	public BlockedNumber (String number, String name, long time)
	{
		super(number, name, time);
		// The counter starts at zero; setTimesBlocked is the only way it changes.
		timesBlocked = 0;
	}
	
	/**
	 * Passes the new name straight to Activity's setName with no extra handling.
	 */
	public void setName(String newName)
	{
		super.setName(newName);
	}

	/**
	 * Equal to another BlockedNumber when getNumber strings match, whatever the names, times or
	 * counters. Other types go to Activity's equals.
	 */
	public boolean equals(Object obj)
	{
		boolean equal = false;

		if (obj instanceof BlockedNumber)
		{
			BlockedNumber otherBlockedNumber = (BlockedNumber) obj;

			String otherNumber = otherBlockedNumber.getNumber();
			String thisNumber = this.getNumber();

			equal = thisNumber.equals(otherNumber);
		}
		else
		{
			equal = super.equals(obj);
		}

		return equal;
	}

	public String toString()
	{
		return getNumber();
	}
	
	/**
	 * @param wasCreatedFromComplaint the wasCreatedFromComplaint to set
	 */
	public void setWasCreatedFromComplaint(boolean wasCreatedFromComplaint) {
		this.wasCreatedFromComplaint = wasCreatedFromComplaint;
	}

	/**
	 * @return the wasCreatedFromComplaint
	 */
	public boolean isWasCreatedFromComplaint() {
		return wasCreatedFromComplaint;
	}

	public String getTypeName()
	{
		return TYPE_NAME;
	}
	
	/**
	 * @param timesBlocked the timesBlocked to set
	 */
	public void setTimesBlocked(int timesBlocked) {
		this.timesBlocked = timesBlocked;
	}

	/**
	 * @return the timesBlocked
	 */
	public int getTimesBlocked() {
		return timesBlocked;
	}
}
