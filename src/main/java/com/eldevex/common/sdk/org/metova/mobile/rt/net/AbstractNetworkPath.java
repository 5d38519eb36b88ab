/*
 * Opens HTTP connections for the network paths: a subclass passes its path-specific connection
 * parameters, and performOpen builds the final URL, opens it and applies the request settings. The
 * URL is the request URL, then the request's parameters if they go in the URL, then the subclass
 * parameters, then a ConnectionTimeout parameter. A DNS-related open failure gets exactly one
 * retry, and any other IOException is logged and rethrown. Each phase is timed on the supplied
 * ExecutionProfile, and the profile is ended in a finally block whether the open succeeds or
 * fails.
 */
package com.eldevex.common.sdk.org.metova.mobile.rt.net;

import com.eldevex.common.sdk.javax.microedition.io.Connection;
import com.eldevex.common.sdk.javax.microedition.io.Connector;
import com.eldevex.common.sdk.javax.microedition.io.HttpConnection;
import com.eldevex.common.sdk.m.org.apache.log4j.Logger;
import com.eldevex.common.sdk.org.metova.mobile.net.Http;
import com.eldevex.common.sdk.org.metova.mobile.net.HttpRequest;
import com.eldevex.common.sdk.org.metova.mobile.util.Base64;
import com.eldevex.common.sdk.org.metova.mobile.util.java.Classes;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.sdk.org.metova.mobile.util.unit.time.ExecutionProfile;

import java.io.IOException;
import java.util.Enumeration;

/**
 * The AbstractNetworkPath provides a few common methods that are shared by the majority
 * of the NetworkPath implementations. Each network path will differ in which network it
 * uses and most use network type specific parameters for opening the connection.
 * See {@link NetworkPathUtils} for more information.
 */
public abstract class AbstractNetworkPath extends NetworkPath {

    /**
     * Header name and values used for the Connection request header, chosen by the request's
     * connection type.
     */
    private static final String KEEP_ALIVE = "Keep-Alive";
    private static final String CLOSE = "close";
    private static final String CONNECTION = "Connection";
    // Default timeout value for all connections
    private static final int DEFAULT_TIMEOUT = 60000;
    
    /**
     * Shared by all subclasses; messages are logged under this class's name.
     */
    private static Logger log = Logger.getLogger(AbstractNetworkPath.class);
    
    /**
     * @param httpRequest
     * @param parameters
     * @param ep
     * @return
     * @throws IOException
     */
    public Connection performOpen(HttpRequest httpRequest, String parameters, ExecutionProfile ep) throws IOException {
        // Every ep.start below is paired with ep.endLastStarted, so phases must stay strictly
        // nested in this order.
        ep.startExecutionProfile("performOpen");
        try {
            // Determine requested connection type (default: read and write).
            int readWriteType = 3;
            ep.start("determining url");
            // Any negative read/write type on the request falls back to the default of 3.
            if (httpRequest.getReadWriteType() >= 0) {
                readWriteType = httpRequest.getReadWriteType();
            }
            ep.endLastStarted();
            
            // Open the connection.
            ep.start("opening connection");
            HttpConnection conn;
            // For example, with a null timeout override (-1) and subclass parameters
            // ";deviceside=false", the result is the request URL followed by
            // ";deviceside=false;ConnectionTimeout=60000".
            StringBuffer url = new StringBuffer(httpRequest.getUrl());
            if (httpRequest.isParametersInURL()) {
                url.append(Http.getParameters(httpRequest));
            }
            url.append(parameters);
            url.append(getTimeoutParameter(httpRequest));
            
            // The message is only built when info logging is on, so the request's debug string is
            // not computed otherwise.
            if (log.isInfoEnabled()) {
                StringBuffer msg = new StringBuffer();
                msg.append("Opening connection over the NetworkPath[");
                msg.append(Classes.getSimpleName(this));
                msg.append("] for HttpRequest[");
                msg.append(httpRequest.getDebugString());
                msg.append("] with connection parameters[");
                msg.append(parameters);
                msg.append("].");
                log.info(msg.toString());
            }
            
            try {
                // DNS failures are retried once.
                conn = (HttpConnection) Connector.open(url.toString(), readWriteType, true);
            }
            catch (IOException e) {
                // The match is case-insensitive on the exception message, and a null message is
                // never treated as a DNS error.
                if (e.getMessage() != null && e.getMessage().toLowerCase().indexOf("dns") != -1) {
                    // Retry
                    log.warn("Detected DNS error. Doing single retry", e);
                    // If the retry also fails, that exception propagates from here without the
                    // error log below.
                    conn = (HttpConnection) Connector.open(url.toString(), readWriteType, true);
                } 
                else {
                    // Throw if message is not DNS related
                    log.error("Error opening connection for NetworkPath[" + Classes.getSimpleName(this) +
                            "].", e);
                    throw e;
                }
            }
            finally {
                // Closes the "opening connection" phase even when the open throws.
                ep.endLastStarted();
            }
            
            ep.start("setting request properties");
            // Prepare and send request.
            conn.setRequestMethod(httpRequest.getMethod());
            
            if (httpRequest.getUsername() != null) {
                // Username and password are joined with a colon and Base64 encoded into a Basic
                // header value.
                String authToken = new String(Base64.encode((httpRequest.getUsername() + ":" + httpRequest.getPassword()).getBytes()));
                conn.setRequestProperty("Authorization", "Basic " + authToken);
            }
            
            if (!Text.isNull(httpRequest.getAuthToken())) {
                // A non-empty auth token is applied after the username header, so when both are
                // present this value is the last one set for Authorization.
                conn.setRequestProperty("Authorization", "Basic " + httpRequest.getAuthToken());
            }
            
            // Connection type 2 sends "close" and type 1 sends "Keep-Alive"; any other value
            // leaves the Connection header unset.
            if (httpRequest.getConnectionType() == 2) {
                log.debug("Setting connection to close.");
                conn.setRequestProperty(CONNECTION, CLOSE);
            }
            else if (httpRequest.getConnectionType() == 1) {
                log.debug("Setting connection to keep-alive.");
                conn.setRequestProperty(CONNECTION, KEEP_ALIVE);
            }
            
            if (httpRequest.getHeaders() != null) {
                int headerCount = 0;
                Enumeration enumeration = httpRequest.getHeaders().keys();
                while (enumeration.hasMoreElements()) {
                    headerCount++;
                    String name = (String) enumeration.nextElement();
                    String value = (String) httpRequest.getHeaders().get(name);
                    // Entries with a null name or value are skipped rather than sent.
                    if ((name != null) && (value != null)) {
                        conn.setRequestProperty(name, value);
                    }
                }
            }
            ep.endLastStarted();
            
            return conn;
        }
        finally {
            // Ends the whole performOpen profile on every exit path, including exceptions.
            ep.endExecutionProfile("performOpen");
        }
    }
    
    /**
     * Only -1 means "no override"; any other value, including 0, is sent as given. For example, a
     * timeout of 30000 yields ";ConnectionTimeout=30000".
     */
    protected final String getTimeoutParameter(HttpRequest httpRequest){
        int timeoutValue = DEFAULT_TIMEOUT;
        if(httpRequest.getTimeout()!=-1){
            timeoutValue = httpRequest.getTimeout();
        }
        return ";ConnectionTimeout=" + String.valueOf(timeoutValue);
    }
    
    /**
     * Appended by subclasses to the parameters of secure requests: Desired by DefaultNetworkPath,
     * Required by BisbNetworkPath.
     */
    public static final String ENDTOENDDESIRED = ";EndToEndDesired";
    public static final String ENDTOENDREQUIRED = ";EndToEndRequired";

}
