/*
 * Holds a static table of network paths keyed by the decimal string of each path's id. The
 * default, carrier, BIS-B and WiFi paths are registered at class load. Lookups by id fall back to
 * the default path with a warning whenever the id is not registered. Subclasses supply the
 * connection opening, an availability check under an ExecutionProfile, an id and a display name.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.net;

import com.eldevex.common.sdk.javax.microedition.io.Connection;
import com.eldevex.common.sdk.m.org.apache.log4j.Logger;
import com.eldevex.common.sdk.org.metova.mobile.net.HttpRequest;
import com.eldevex.common.sdk.org.metova.mobile.util.unit.time.ExecutionProfile;

import java.io.IOException;
import java.util.Hashtable;

public abstract class NetworkPath
{
	// ---------------------------------------------------------
	// Constants
	// ---------------------------------------------------------

	public static final int NOT_SPECIFIED = -1;
	
    // ---------------------------------------------------------
    // Variables
    // ---------------------------------------------------------
	private final static Logger log = Logger.getLogger(NetworkPath.class);
	// with predefined defaults
	private static final Hashtable networkPaths = new Hashtable();
    /**
     * The Hashtable is declared above this field and above the static block, so it already exists
     * when the block calls addNetworkPath. SDEFAULT is also non-null there, so it is registered
     * first and serves as the fallback for unknown ids.
     */
    private static final NetworkPath SDEFAULT = new DefaultNetworkPath();
	static
	{
		addNetworkPath(SDEFAULT);
		addNetworkPath(new CarrierNetworkPath());
		addNetworkPath(new BisbNetworkPath());
		addNetworkPath(new WiFiNetworkPath());
	}

	// ---------------------------------------------------------
	// Abstract Methods
	// ---------------------------------------------------------

	public abstract Connection openConnection(HttpRequest httpRequest, ExecutionProfile ep) throws IOException;

	/**
	 * 
	 * @param ep
	 *            ExecutionProfile used to provide details
	 * @return true if the network path is available.
	 */
	public abstract boolean isAvailable(ExecutionProfile ep);

	public abstract int getId();

	protected abstract String getName();

	// ---------------------------------------------------------
	// Static Methods
	// ---------------------------------------------------------

	public static NetworkPath getNetworkPath(int id)
	{
		NetworkPath networkPath;
		Hashtable networkPaths = getNetworkPaths();
		// Keys are the id turned into a string, for example id -1 becomes the key "-1".
		if (networkPaths.containsKey(""+id)) {
		  networkPath = (NetworkPath) getNetworkPaths().get("" + id);
		}
		else {
			networkPath = SDEFAULT;
			log.warn("Network path not found in lookup table! Returning default");
		}
		// Calls a no-op hook and does not change the result.
		inspect(getNetworkPaths());
		return networkPath;
	}

	// Intentionally empty debugging hook.
	private static void inspect(Object networkPaths){
	}
	
	public static String getNetworkName(int id)
	{
		NetworkPath networkPath;
		Hashtable networkPaths = getNetworkPaths();
		if (networkPaths.containsKey(""+id)) {
		  networkPath = (NetworkPath) getNetworkPaths().get("" + id);
		}
		else {
			networkPath = SDEFAULT;
			log.warn("Network path not found in lookup table! Returning default");
		}
		
		// An unknown id returns the default path's name, not null.
		return networkPath.getName();
	}
	
	
	public static void addNetworkPath(NetworkPath networkPath)
	{
		if (networkPath == null)
		{
			throw new RuntimeException("Network Path is null");
		}
			
		// Paths whose id is NOT_SPECIFIED skip the duplicate warning, so they all share the key
		// "-1". For any id, the put below still runs, so a later path replaces the earlier one
		// under that key.
		if (networkPath.getId() != NOT_SPECIFIED && getNetworkPaths().containsKey("" + networkPath.getId()))
		{
			log.warn("Network Path ID already exists. Not adding network path for ID: " + networkPath.getId() + " and class: " + networkPath.getClass());
		}
		
		getNetworkPaths().put("" + networkPath.getId(), networkPath);
	}

	private static Hashtable getNetworkPaths()
	{
		return networkPaths;
	}
}
