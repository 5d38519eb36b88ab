/*
 * Network path behavior named "DEFAULT" whose sequence depends on the device. Simulators get WiFi,
 * carrier and then default. Without active failover support it is BIS-B and then carrier.
 * Otherwise it is WiFi, BIS-B and carrier.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.net;

import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileDevice;

/**
 * See {@link NetworkPathBehavior} for more information about this class.
 */
public class DefaultNetworkPathBehavior extends NetworkPathBehavior {
    
    public static final int ID = DefaultNetworkPathBehavior.class.hashCode();
    
    private static int[] DEFAULT_SEQUENCE = { WiFiNetworkPath.ID, BisbNetworkPath.ID, CarrierNetworkPath.ID };
    private static int[] SIMULATOR_SEQUENCE = { WiFiNetworkPath.ID, CarrierNetworkPath.ID, DefaultNetworkPath.ID };
    private static int[] PASSIVE_FAILOVER_SEQUENCE = { BisbNetworkPath.ID, CarrierNetworkPath.ID };
    
    protected int[] getNetworkPathSequence() {
        // The simulator check comes first, so on a simulator the failover setting is never
        // consulted. The choice is made again on every call rather than cached.
        return MobileDevice.instance().isSimulator() 
        ? SIMULATOR_SEQUENCE 
        : !MobileHttpConfigurer.instance().isPlatformSupportsActiveFailover() 
        ? PASSIVE_FAILOVER_SEQUENCE 
        : DEFAULT_SEQUENCE;
    }

    /* (non-Javadoc)
     * @see com.eldevex.common.sdk.org.metova.mobile.rt.net.NetworkPathBehavior#getId()
     */
    public int getId() {
        return ID;
    }
    
    protected String getName() {
        return "DEFAULT";
    }
}
