/*
 * Defines failover behaviors as ordered sequences of network path ids. A behavior is walked by
 * position: getIndexOfPathInSequence turns a path id into its index, and nextNetworkPath turns an
 * index into the next NetworkPath, or null when the sequence is exhausted. Behaviors live in an
 * IntHashMap keyed by id. The nine built-in ones are registered once, on the first call to the
 * synchronized getBehaviors, which every static lookup goes through. Lookups of an unknown id fall
 * back to DEFAULT_BEHAVIOR.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.net;

import com.eldevex.common.sdk.org.metova.mobile.util.IntHashMap;

public abstract class NetworkPathBehavior
{
	// ---------------------------------------------------------
	// Constants
	// ---------------------------------------------------------

	public static final int NOT_SPECIFIED = -1;

	// with predefined defaults
	private static final NetworkPathBehavior DEFAULT_BEHAVIOR = new DefaultNetworkPathBehavior();
	private static final NetworkPathBehavior STREAMING_BEHAVIOR = new StreamingNetworkPathBehavior();
	private static final NetworkPathBehavior NO_BES_BEHAVIOR = new NoBesNetworkPathBehavior();
	private static final NetworkPathBehavior BES_ONLY_BEHAVIOR = new BesOnlyNetworkPathBehavior();
	private static final NetworkPathBehavior BES_FIRST_BEHAVIOR = new BesFirstNetworkPathBehavior();
	private static final NetworkPathBehavior BIS_ONLY_BEHAVIOR = new BisOnlyNetworkPathBehavior();
	private static final NetworkPathBehavior WIFI_ONLY_BEHAVIOR = new WiFiOnlyNetworkPathBehavior();
	private static final NetworkPathBehavior UNIVERSAL_BEHAVIOR = new UniversalNetworkPathBehavior();
	private static final NetworkPathBehavior NO_CARRIER_BEHAVIOR = new NoCarrierNetworkPathBehavior();
	private static final IntHashMap behaviors = new IntHashMap();
	/**
	 * Guards the one-time registration and is read and written only inside the synchronized
	 * getBehaviors.
	 */
	private static boolean defaultsRegistered;

	/**
	 * Puts are unconditional, so if two built-in ids were equal the later one would win. This runs
	 * before any addBehavior insert, because addBehavior reaches the map through getBehaviors.
	 */
	private static void registerDefaults()
	{
		behaviors.put(DEFAULT_BEHAVIOR.getId(), DEFAULT_BEHAVIOR);
		behaviors.put(STREAMING_BEHAVIOR.getId(), STREAMING_BEHAVIOR);
		behaviors.put(NO_BES_BEHAVIOR.getId(), NO_BES_BEHAVIOR);
		behaviors.put(BES_ONLY_BEHAVIOR.getId(), BES_ONLY_BEHAVIOR);
		behaviors.put(BES_FIRST_BEHAVIOR.getId(), BES_FIRST_BEHAVIOR);
		behaviors.put(BIS_ONLY_BEHAVIOR.getId(), BIS_ONLY_BEHAVIOR);
		behaviors.put(WIFI_ONLY_BEHAVIOR.getId(), WIFI_ONLY_BEHAVIOR);
		behaviors.put(UNIVERSAL_BEHAVIOR.getId(), UNIVERSAL_BEHAVIOR);
		behaviors.put(NO_CARRIER_BEHAVIOR.getId(), NO_CARRIER_BEHAVIOR);
	}

	// ---------------------------------------------------------
	// Abstract methods
	// ---------------------------------------------------------

	/**
	 * 
	 * @return an int array of network path ids in the triage order.
	 */
	protected abstract int[] getNetworkPathSequence();
	
	public abstract int getId();

	protected abstract String getName();

	// ---------------------------------------------------------
	// Methods
	// ---------------------------------------------------------

	public NetworkPath nextNetworkPath(int currentNetworkPath)
	{
		// currentNetworkPath is a position in this sequence, not a path id.
		int[] triage = this.getNetworkPathSequence();
		if (triage == null)
		{
			throw new IllegalStateException("NetworkPath triage cannot be null.");
		}
		//Check if currentNetworkPath is last configured network path
		if (triage.length - 1 > currentNetworkPath)
		{
			// NetworkPath.getNetworkPath substitutes the default path if this id is not
			// registered, so an unregistered id never yields null here.
			return NetworkPath.getNetworkPath(triage[currentNetworkPath + 1]);
		}
		else
		{
			return null; // This is the last network path in this network path
							// behavior
		}
	}


	// ---------------------------------------------------------
	// Static Methods
	// ---------------------------------------------------------

	public static NetworkPathBehavior getNetworkPathBehavior(int id)
	{
		NetworkPathBehavior behavior;
		IntHashMap behaviors = getBehaviors();
		// An unknown id silently returns the default behavior.
		if (behaviors.containsKey(id))
		{
		  behavior = (NetworkPathBehavior) behaviors.get(id);
		}
		else
		{
		    behavior = DEFAULT_BEHAVIOR;
		}
		return behavior;
	}

	public static String getNetworkPathBehaviorName(int id)
	{
		NetworkPathBehavior behavior;
		IntHashMap behaviors = getBehaviors();
		if (behaviors.containsKey(id))
		{
		  behavior = (NetworkPathBehavior) behaviors.get(id);
		}
		else
		{
		    behavior = DEFAULT_BEHAVIOR;
		}
		// Unknown ids yield the default behavior's name.
		return behavior.getName();
	}
	

	// Return the index of NetworkPathId in the behavior, or NOT_SPECIFIED if not found.
	public int getIndexOfPathInSequence(int networkPathId)
	{
		// Returns the first matching position. A null sequence is treated like a missing id.
		int[] pathSequence = getNetworkPathSequence();
		if (pathSequence != null)
		{
			for (int i = 0; i < pathSequence.length; i++)
			{
				if (networkPathId == pathSequence[i])
				{
					return i;
				}
			}
		}
		return NOT_SPECIFIED;
	}

	public static void addBehavior(NetworkPathBehavior behavior)
	{
		// An id that is already present, including any built-in one, is kept, so a built-in
		// behavior cannot be replaced this way.
		if (!getBehaviors().containsKey(behavior.getId()))
		{
			getBehaviors().put(behavior.getId(), behavior);
		}
	}

	/**
	 * Synchronized so that the lazy registration happens at most once even with concurrent first
	 * callers.
	 */
	private static synchronized IntHashMap getBehaviors()
	{
		if (!defaultsRegistered)
		{
			registerDefaults();
			defaultsRegistered = true;
		}
		return behaviors;
	}
}
