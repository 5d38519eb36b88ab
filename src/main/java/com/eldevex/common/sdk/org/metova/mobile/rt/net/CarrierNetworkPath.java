/*
 * Opens a carrier connection by trying a list of parameter sets in order until one opens or a
 * failure is not worth retrying. The order is device-side only, device-side with an explicit APN,
 * WAP2 and then WAP1. Subclasses can replace it through getCarrierOptions. Each attempt clears the
 * keepTrying flag, and handleErrors sets it again only for tunnel, APN or DNS failures. Any other
 * IOException is rethrown at once, and running out of options raises a generic IOException. The
 * keepTrying flag is an instance field that openConnection resets at the start of each call.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.net;

import com.eldevex.common.sdk.javax.microedition.io.Connection;
import com.eldevex.common.sdk.m.org.apache.log4j.Logger;
import com.eldevex.common.sdk.org.metova.mobile.net.Http;
import com.eldevex.common.sdk.org.metova.mobile.net.HttpRequest;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileNetwork;
import com.eldevex.common.sdk.org.metova.mobile.util.unit.time.ExecutionProfile;

import java.io.IOException;

/**
 * Network path that is used for connecting over a cellular carrier's
 * connection.
 */
public class CarrierNetworkPath extends AbstractNetworkPath {
    private static final Logger log = Logger.getLogger(CarrierNetworkPath.class);
    public static final int ID = CarrierNetworkPath.class.hashCode();

    /**
     * Selector values that openCarrierConnection switches on; they choose which parameter builder
     * is used.
     */
    protected final static int WAP1 = 96;
    protected final static int WAP2 = 97;
    protected final static int DEVICESIDEONLY_EXPLICIT_APN = 98;
    protected final static int DEVICESIDEONLY = 99;

    private final static int[] CARRIER_OPTIONS = { DEVICESIDEONLY, DEVICESIDEONLY_EXPLICIT_APN, WAP2,
            WAP1 };
    
    private boolean keepTrying;

    /**
     * @param httpRequest
     * @param ep
     * @return
     * @throws IOException
     */
    public Connection openConnection(HttpRequest httpRequest, ExecutionProfile ep) throws IOException {
        // A success leaves keepTrying false, which ends the loop with conn set.
        Connection conn = null;
        int[] options = getCarrierOptions();
        setKeepTrying(true);
        for (int i = 0; (i < options.length) && isKeepTrying(); i++) {
            setKeepTrying(false);
            try {
                conn = openCarrierConnection(httpRequest, ep, options[i]);
            }
            catch (IOException x) {
                handleErrors(x);
            }
        }
        
        if (conn == null) {
            // Reached when every option failed with a retryable error. For example, if all four
            // attempts report "tunnel" failures, the loop ends with conn still null.
            throw new IOException("Carrier connection could not be established!");
        }

        return conn;
    }
    
    /**
     * Decides from the message text alone: "tunnel" or "apn" in any case, or "dns", marks the
     * error as retryable. Anything else, including a null message, is rethrown to the caller of
     * openConnection.
     */
    protected void handleErrors(IOException x) throws IOException{
        String msg = x.getMessage();
        if (msg != null) {
            msg = msg.toLowerCase();
            if ((msg.indexOf("tunnel") != -1) || (msg.indexOf("apn") != -1)) {
                log.info("Could not open tunnel. Trying additional parameters. Failure Message: "
                        + x.getMessage());
                setKeepTrying(true);
            }
            else if (msg.indexOf("dns") != -1) {
                log.warn(
                        "Detected DNS error. Trying additional parameters. Failure Message: ",
                x);
                setKeepTrying(true);
            }
        }
        
        if (!isKeepTrying()) {
            throw x;
        }
    }

    /**
     * Each option builds its own parameter string and delegates to performOpen, which then adds
     * the timeout parameter.
     */
    private Connection openCarrierConnection(HttpRequest httpRequest, ExecutionProfile ep, int option) throws IOException {
        Connection conn;
        
        boolean secure = Http.isHttpSecure(httpRequest);
        
        switch (option) {
            case WAP1:
                String wap1Params = NetworkPathUtils.getWap1Parameters(secure);
                conn = super.performOpen(httpRequest, wap1Params, ep);
                break;
            case WAP2:
                String wap2Params = NetworkPathUtils.getWap2Parameters(secure);
                conn = super.performOpen(httpRequest, wap2Params, ep);
                break;
            case DEVICESIDEONLY_EXPLICIT_APN:
                String explicitApn = NetworkPathUtils.getAPNParametersForCarrier();
                // This IOException is retryable, since its lowercased message contains "apn", so
                // the loop moves on to the next option.
                if (explicitApn == null) {
                    throw new IOException("Default Carrier APN settings not found");
                }
                String deviceSideExplicitApnParams = NetworkPathUtils.getExplicitDeviceSideParameters(secure,
                        explicitApn);
                conn = super.performOpen(httpRequest, deviceSideExplicitApnParams, ep);
                break;
            case DEVICESIDEONLY:
                String deviceSideParams = NetworkPathUtils.getDeviceSideParameters(secure);
                conn = super.performOpen(httpRequest, deviceSideParams, ep);
                break;
            default:
                // A RuntimeException is not caught by the IOException handler in openConnection,
                // so an unknown option in an overriding getCarrierOptions stops the whole attempt.
                throw new RuntimeException("You specified an invalid carrier connection type");
        }
        
        return conn;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.eldevex.common.sdk.org.metova.mobile.rt.net.NetworkPath#isAvailable(com.eldevex.common.sdk.org.metova.mobile.util.unit.time.ExecutionProfile)
     */
    public boolean isAvailable(ExecutionProfile ep) {
        // Availability is decided only by carrier coverage, and the execution profile is not used.
        return MobileNetwork.instance().isCarrierCoverageSufficient();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.eldevex.common.sdk.org.metova.mobile.rt.net.NetworkPath#getId()
     */
    public int getId() {
        return ID;
    }

    protected String getName() {
        return "CARRIER";
    }

    protected int[] getCarrierOptions() {
        return CARRIER_OPTIONS;
    }

    protected void setKeepTrying(boolean keepTrying){
        this.keepTrying = keepTrying;
    }
    
    private boolean isKeepTrying(){
        return this.keepTrying;
    }
}
