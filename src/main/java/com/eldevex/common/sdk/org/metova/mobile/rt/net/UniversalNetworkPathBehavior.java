/*
 * Failover behavior covering four paths in order: WiFi, carrier, default, then BIS-B. Its id is
 * the hash code of its Class object.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.net;

public class UniversalNetworkPathBehavior extends NetworkPathBehavior
{
	public static final int ID = UniversalNetworkPathBehavior.class.hashCode();

	private static final int[] DEFAULT_SEQUENCE = {WiFiNetworkPath.ID, CarrierNetworkPath.ID, DefaultNetworkPath.ID, BisbNetworkPath.ID};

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
		return "UNIVERSAL";
	}
}
