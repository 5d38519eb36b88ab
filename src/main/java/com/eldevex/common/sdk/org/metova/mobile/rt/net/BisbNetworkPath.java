/*
 * Opens connections using the BIS-B parameters from NetworkPathUtils, adding the
 * end-to-end-required flag for secure requests, and reports itself available when NetworkPathUtils
 * says BIS-B is available.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.net;

import com.eldevex.common.sdk.javax.microedition.io.Connection;
import com.eldevex.common.sdk.org.metova.mobile.net.Http;
import com.eldevex.common.sdk.org.metova.mobile.net.HttpRequest;
import com.eldevex.common.sdk.org.metova.mobile.util.unit.time.ExecutionProfile;

import java.io.IOException;

/**
 * Network path that opens connections with the BIS-B parameters.
 */
public class BisbNetworkPath extends AbstractNetworkPath {
	
	public static final int ID = BisbNetworkPath.class.hashCode();

    /**
	 * @param httpRequest
	 * @param ep
	 * @return
	 * @throws IOException
	 */
	public Connection openConnection(HttpRequest httpRequest, ExecutionProfile ep) throws IOException {
		// For secure requests this becomes the BIS-B parameters followed by ";EndToEndRequired";
		// performOpen then adds the timeout parameter.
		String parameters = NetworkPathUtils.getBisbParameters();
		
		if (Http.isHttpSecure(httpRequest)) {
			parameters += ENDTOENDREQUIRED;
		}
		return super.performOpen(httpRequest, parameters, ep);
	}
	
	/* (non-Javadoc)
	 * @see com.eldevex.common.sdk.org.metova.mobile.rt.net.NetworkPath#isAvailable(com.eldevex.common.sdk.org.metova.mobile.util.unit.time.ExecutionProfile)
	 */
	public boolean isAvailable(ExecutionProfile ep) {
		// Availability does not use the execution profile.
		return NetworkPathUtils.isBisBAvailable();
	}

    /* (non-Javadoc)
     * @see com.eldevex.common.sdk.org.metova.mobile.rt.net.NetworkPath#getId()
     */
    public int getId() {
        return ID;
    }
    
    protected String getName() {
        return "BISB";
    }
}
