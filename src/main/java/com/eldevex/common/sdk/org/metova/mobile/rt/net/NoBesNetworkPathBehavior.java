/*
 * Failover behavior that tries the WiFi path, then BIS-B, then carrier. Its id is the hash code of
 * its Class object.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.net;

public class NoBesNetworkPathBehavior extends NetworkPathBehavior
{
	public static final int ID = NoBesNetworkPathBehavior.class.hashCode();

	private static int[] SEQUENCE = {WiFiNetworkPath.ID, BisbNetworkPath.ID, CarrierNetworkPath.ID};
	
	public int getId()
	{
		return ID;
	}

	protected String getName()
	{
		return "No BES";
	}

	protected int[] getNetworkPathSequence()
	{
		return SEQUENCE;
	}

}
