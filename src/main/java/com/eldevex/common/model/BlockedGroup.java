/*
 * Names a blocked group by its number, with a display name and a time. Equality depends only on
 * the group number.
 */
package com.eldevex.common.model;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;

import java.io.Serializable;

public class BlockedGroup implements Serializable
{
	private String blockedGroupNumber;
	private String name;
	private long time;
	
	/**
	 * Runs both setters so that a value Text.isNull flags is stored as an empty string.
	 */
	public BlockedGroup(String blockedGroupNumber, String name, long time)
	{
		setBlockedGroupNumber(blockedGroupNumber);
		setName(name);
		this.time = time;
	}
	
	public void setName(String name)
	{			
		if (Text.isNull(name))
			this.name = "";
		else
			this.name = name;
	}
	
	/**
	 * Two groups are equal when their group numbers match; name and time are ignored. Any object
	 * that is not a BlockedGroup gets Object's identity check, which cannot match this group.
	 */
	public boolean equals(Object obj) 
	{
		boolean equal = false;
	
		if (obj instanceof BlockedGroup)
		{
			BlockedGroup otherGroup = (BlockedGroup) obj;
	
			String otherBlockedGroupNumber = otherGroup.getBlockedGroupNumber();
			String thisBlockedGroupNumber = this.getBlockedGroupNumber();
					
			equal = otherBlockedGroupNumber.equals(thisBlockedGroupNumber);
		}
		else
		{
			equal = super.equals(obj);
		}
	
		return equal;
	}

	public String getBlockedGroupNumber()
	{
		return blockedGroupNumber;
	}

	public String getName()
	{
		return name;
	}

	public long getTime() 
	{
		return time;
	}

	/**
	 * Private, so the group number can only be set by the constructor; the name can still change
	 * through setName.
	 */
	private void setBlockedGroupNumber(String blockedGroupNumber)
	{
		if (Text.isNull(blockedGroupNumber))
			this.blockedGroupNumber = "";
		else
			this.blockedGroupNumber = blockedGroupNumber;
	}
}
