/*
 * Network path behavior named "BES FIRST" whose sequence starts with the default path and then
 * continues with WiFi, BIS-B and carrier.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.net;

public class BesFirstNetworkPathBehavior extends NetworkPathBehavior {

    /**
     * The identity hash of the Class object; it is not a fixed constant and can differ between
     * runs.
     */
    public static final int ID = BesFirstNetworkPathBehavior.class.hashCode();
    private static int[] SEQUENCE = { DefaultNetworkPath.ID, WiFiNetworkPath.ID, BisbNetworkPath.ID, CarrierNetworkPath.ID };
    
    public int getId() {
        return ID;
    }

    protected String getName() {
        return "BES FIRST";
    }

    protected int[] getNetworkPathSequence() {
        return SEQUENCE;
    }
    
}
