/*
 * Wraps a raw Vector of blocked groups, created empty by the constructor.
 */
package com.eldevex.common.model;

import java.io.Serializable;
import java.util.Vector;

public class BlockedGroupsData implements Serializable
{
	private Vector blockedGroups;
	
	public BlockedGroupsData()
	{
		blockedGroups = new Vector();
	}

	/**
	 * @param blockedGroups the blockedGroups to set
	 */
	public void setBlockedGroups(Vector blockedGroups) {
		this.blockedGroups = blockedGroups;
	}

	/**
	 * @return the blockedGroups
	 */
	public Vector getBlockedGroups() {
		return blockedGroups;
	}
}
