/*
 * Failover behavior that tries the WiFi path, then the default path, then BIS-B, leaving out the
 * carrier path. Its id is its Class object's hash code.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.net;

public class NoCarrierNetworkPathBehavior extends NetworkPathBehavior
{
	public static final int ID = NoCarrierNetworkPathBehavior.class.hashCode();

	private static final int[] DEFAULT_SEQUENCE = {WiFiNetworkPath.ID, DefaultNetworkPath.ID, BisbNetworkPath.ID};

	protected int[] getNetworkPathSequence()
	{
		return DEFAULT_SEQUENCE;
	}

	public int getId()
	{
		return ID;
	}

	protected String getName()
	{
		return "NOCARRIER";
	}
}
