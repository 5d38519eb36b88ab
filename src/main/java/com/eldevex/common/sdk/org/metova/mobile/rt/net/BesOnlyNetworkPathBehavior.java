/*
 * Network path behavior named "BES ONLY" whose sequence holds only the default path.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.net;

public class BesOnlyNetworkPathBehavior extends NetworkPathBehavior {
    
    public static final int ID = BesOnlyNetworkPathBehavior.class.hashCode();
    public int getId() {
        return ID;
    }
    
    protected String getName() {
        return "BES ONLY";
    }

    protected int[] getNetworkPathSequence() {
        // A new one-element array is built on every call.
        return new int[] { DefaultNetworkPath.ID };
    }
}
