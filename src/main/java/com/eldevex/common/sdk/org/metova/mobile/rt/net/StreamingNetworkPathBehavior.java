package com.eldevex.common.sdk.org.metova.mobile.rt.net;

/**
 * Streaming behavior: tries WiFi first, then the carrier network path.
 */
public class StreamingNetworkPathBehavior extends NetworkPathBehavior
{
	public static final int ID = StreamingNetworkPathBehavior.class.hashCode();

	/**
	 * Order is WiFi, then carrier; nextNetworkPath walks it by index.
	 */
	private static int[] STREAMING_SEQUENCE = {WiFiNetworkPath.ID, CarrierNetworkPath.ID};
	
	protected int[] getNetworkPathSequence()
	{
		return STREAMING_SEQUENCE;
	}

	public int getId()
	{
		return ID;
	}

	protected String getName()
	{
		return "STREAMING";
	}

}
