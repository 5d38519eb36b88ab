/*
 * Network path behavior named "BIS ONLY" whose sequence holds only the BIS-B path.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.net;

public class BisOnlyNetworkPathBehavior extends NetworkPathBehavior {

    public static final int ID = BisOnlyNetworkPathBehavior.class.hashCode();

    public int getId() {
        return ID;
    }

    protected String getName() {
        return "BIS ONLY";
    }

    protected int[] getNetworkPathSequence() {
        // A new one-element array is built on every call.
        return new int[] { BisbNetworkPath.ID };
    }
    
}
