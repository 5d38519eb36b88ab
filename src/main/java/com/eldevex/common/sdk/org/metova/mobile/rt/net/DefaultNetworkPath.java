/*
 * Opens connections with a fixed ";deviceside=false" parameter, plus ";EndToEndDesired" for secure
 * requests, through the shared performOpen. It always reports itself as available.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.net;

import com.eldevex.common.sdk.javax.microedition.io.Connection;
import com.eldevex.common.sdk.org.metova.mobile.net.Http;
import com.eldevex.common.sdk.org.metova.mobile.net.HttpRequest;
import com.eldevex.common.sdk.org.metova.mobile.util.unit.time.ExecutionProfile;

import java.io.IOException;

/**
 * Network path that opens the connection with deviceside=false and leaves
 * the choice of network to the device.
 */
public class DefaultNetworkPath extends AbstractNetworkPath {
    
    public static final int ID = DefaultNetworkPath.class.hashCode();
    
    /* (non-Javadoc)
     * @see com.eldevex.common.sdk.org.metova.mobile.rt.net.NetworkPath#openConnection(com.eldevex.common.sdk.org.metova.mobile.net.HttpRequest, com.eldevex.common.sdk.org.metova.mobile.util.unit.time.ExecutionProfile)
     */
    public Connection openConnection(HttpRequest httpRequest, ExecutionProfile ep) throws IOException {
        // For a secure request the parameters become ";deviceside=false;EndToEndDesired", and
        // performOpen then appends ";ConnectionTimeout=...".
        String parameters = ";deviceside=false";
        
        if (Http.isHttpSecure(httpRequest)) {
            parameters += ENDTOENDDESIRED;
        }
        return super.performOpen(httpRequest, parameters, ep);
    }
    
    /* (non-Javadoc)
     * @see com.eldevex.common.sdk.org.metova.mobile.rt.net.NetworkPath#isAvailable(com.eldevex.common.sdk.org.metova.mobile.util.unit.time.ExecutionProfile)
     */
    public boolean isAvailable(ExecutionProfile ep) {
        // No check is made, so this path can never be ruled out as unavailable.
        return true;
    }

    /* (non-Javadoc)
     * @see com.eldevex.common.sdk.org.metova.mobile.rt.net.NetworkPath#getId()
     */
    public int getId() {
        return ID;
    }
    
    protected String getName() {
        return "DEFAULT";
    }
}
