/*
 * Failover behavior with the WiFi path as its only entry, so nextNetworkPath returns null after
 * that path.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.net;

/**
 * Network Mode: WiFi
 *
 */
public class WiFiOnlyNetworkPathBehavior extends NetworkPathBehavior
{
	public static final int ID = WiFiOnlyNetworkPathBehavior.class.hashCode();

	public int getId()
	{
		return ID;
	}

	protected String getName()
	{
		return "WIFI ONLY";
	}

	protected int[] getNetworkPathSequence()
	{
		// A new one-element array on every call. From index -1 nextNetworkPath gives the WiFi
		// path, and from index 0 it gives null.
		return new int[]{WiFiNetworkPath.ID};
	}
}
