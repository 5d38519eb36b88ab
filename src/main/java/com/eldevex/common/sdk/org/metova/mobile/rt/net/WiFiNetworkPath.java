/*
 * WiFi network path, one of the paths NetworkPath registers at class load under the hash code of
 * this class. It reports itself available exactly when MobileNetwork says WiFi is active. It opens
 * connections through AbstractNetworkPath.performOpen with the WiFi suffix from NetworkPathUtils.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.net;

import com.eldevex.common.sdk.javax.microedition.io.Connection;
import com.eldevex.common.sdk.org.metova.mobile.net.Http;
import com.eldevex.common.sdk.org.metova.mobile.net.HttpRequest;
import com.eldevex.common.sdk.org.metova.mobile.util.unit.time.ExecutionProfile;

import java.io.IOException;

public class WiFiNetworkPath extends AbstractNetworkPath
{
	public static final int ID = WiFiNetworkPath.class.hashCode();

	public Connection openConnection(HttpRequest httpRequest, ExecutionProfile ep) throws IOException
	{
		// Http.isHttpSecure sets the secure flag. On a device a secure request adds
		// ";EndToEndDesired" after ";interface=wifi", while the simulator always gets
		// ";deviceside=true".
		String optionalParameters = NetworkPathUtils.getWiFiParameters(Http.isHttpSecure(httpRequest));
		return super.performOpen(httpRequest, optionalParameters, ep);
	}

	public boolean isAvailable(ExecutionProfile ep)
	{
		return NetworkPathUtils.isWiFiAvailable();
	}

	public int getId()
	{
		return ID;
	}

	protected String getName()
	{
		return "WIFI";
	}

}
