package com.eldevex.common.sdk.org.metova.mobile.net;

import com.eldevex.common.sdk.m.org.apache.log4j.Logger;
import com.eldevex.common.sdk.org.json.javame.JSONObject;
import com.eldevex.common.sdk.org.metova.mobile.persistence.mako.MakoService;
import com.eldevex.common.sdk.org.metova.mobile.persistence.mako.SerialObject;
import com.eldevex.common.sdk.org.metova.mobile.rt.net.DefaultNetworkPathBehavior;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileNetwork;
import com.eldevex.common.sdk.org.metova.mobile.util.io.IOProgressListener;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Serves as a base class for any request to be sent via Http and contains all the request data of an http request.
 */
public abstract class HttpRequest implements SerialObject {
    
    /** Chunk type: no chunking. */
    public static final int CHUNK_NONE = 0;
    /** Chunk type: chunk the sending of an http request. */
    public static final int CHUNK_SEND = 1;
    /** Chunk type: chunk the response of an http request. */
    public static final int CHUNK_RESPONSE = 2;
    /** Chunk type: chunk both the sending and the response. */
    public static final int CHUNK_ALL = 3;

    /** Connection type: keep-alive. */
    public static final int CONNECTION_TYPE_KEEP_ALIVE = 1;

    /** Connection type: close. */
    public static final int CONNECTION_TYPE_CLOSE = 2;
    
    /** Connection type: none specified. */
    public static final int CONNECTION_TYPE_NONE = 3;

    private static final Logger log = Logger.getLogger(HttpRequest.class);

    /** Key used to identify this HttpRequest in a persisted hashtable. */
    public static final String KEY_CLASS_NAME = "class-name";

    /** Key used to identify this HttpRequest in a persisted hashtable. */
    private static final String KEY_HEADERS = "headers";

    /** Key used to identify this HttpRequest in a persisted hashtable. */
    private static final String KEY_PARAMETERS = "parameters";

    /** Key used to identify this HttpRequest in a persisted hashtable. */
    private static final String KEY_PASSWORD = "password";

    /** Key used to identify this HttpRequest in a persisted hashtable. */
    private static final String KEY_AUTH_TOKEN = "auth-token";

    /** Key used to identify this HttpRequest in a persisted hashtable. */
    private static final String KEY_TIMEOUT = "timeout";

    /** Key used to identify this HttpRequest in a persisted hashtable. */
    private static final String KEY_USERNAME = "username";

    /** Key used to identify this HttpRequest in a persisted hashtable. */
    private static final String KEY_USE_COOKIES = "use-cookies";

    /** Key used to identify this HttpRequest in a persisted hashtable. */
    private static final String KEY_USE_PASSIVE_FAILOVER = "use-passive-failover";

    /** Key used to identify this HttpRequest in a persisted hashtable. */
    private static final String KEY_RETURN_CONNECTIONS = "return-connections";

    /** Key used to identify this HttpRequest in a persisted hashtable. */
    private static final String KEY_URL = "url";

    /** Key used to identify this HttpRequest in a persisted hashtable. */
    private static final String KEY_CHUNK_TYPE = "chunk-type";

    /** Key used to identify this HttpRequest in a persisted hashtable. */
    private static final String KEY_CONNECTION_TYPE = "connection-type";

    /** Key used to identify this HttpRequest in a persisted hashtable. */
    private static final String KEY_LOG_SECURITY_FILTERED_PARAMETERS = "log-security-filtered-parameters";

    /** Key used to identify this HttpRequest in a persisted hashtable. */
    private static final String KEY_READ_WRITE_TYPE = "read-write-type";

    /** Key used to identify this HttpRequest in a persisted hashtable. */
    private static final String KEY_FOLLOW_REDIRECTS = "follow-redirects";

    /** Key used to identify this HttpRequest in a persisted hashtable. */
    private static final String KEY_REQUEST_THREAD_PRIORITY = "request-thread-priority";

    /** Key used to identify this HttpRequest in a persisted hashtable. */
    private static final String KEY_RETRY_HTTP_UNAUTHORIZED_CODE = "retry-http-unathorized-code";

    /** Key used to identify this HttpRequest in a persisted hashtable. */
    private static final String KEY_RETURN_HTTP_UNAUTHORIZED_CODE = "return-http-unauthorized-code";

    /** Key used to identify this HttpRequest in a persisted hashtable. */
    private static final String KEY_NETWORK_PATH = "network-path";

    /** Key used to identify this HttpRequest in a persisted hashtable. */
    private static final String KEY_NETWORK_PATH_BEHAVIOR = "network-path-behavior";

    /** Key used to identify this HttpRequest in a persisted hashtable. */
    private static final String KEY_CANCELLED = "cancelled";

    /**
     * Serial ID for the HttpRequest indicating how it will be stored within a SerialObjectPersister.
     */
    private String serialId;

    /** Priority of Request Thread */
    private int requestThreadPriority = Thread.NORM_PRIORITY;

    /**
     * Tells the system which transport to use when sending this request; -1 if unspecified.
     */
    private int networkPath = -1;
    
    /** Tells the system which transport behavior to use when sending this request. */
    private int networkPathBehavior = DefaultNetworkPathBehavior.ID;

    /**
     * Determines whether the request and/or response are chunked.
     * 
     * Defaults to {@link #CHUNK_NONE}.
     */
    private int chunkType = CHUNK_NONE;

    /**
     * Optional timeout value that, if applied to the context of a connection, can enforce a length of time in which a connection can be
     * made, read operations perfomed, or writes operations completed. -1 if undefined.
     */
    private int timeout = -1;

    /** Tells the system if this request should honour redirects. */
    private boolean followRedirects = true;
    
    /** 
     * Used to check if the request is cancelled.
     */
    private volatile boolean cancelled;
    
    /** Tells the system whether or not to return a http connection for streaming. */
    private boolean returnConnection;

    /**
     * Tells the system whether or not to return the http unauthorized response code to the caller.
     */
    private boolean returnHttpUnauthorizedCode;
    
    /**
     * Tells the system whether or not to allow cookies to be used for this request.
     */
    private boolean useCookies;

    /**
     * Tells the system what type of connection state should be used. Defaults to {@link #CONNECTION_TYPE_NONE}.
     */
    private int connectionType = HttpRequest.CONNECTION_TYPE_NONE;

    /**
     * Tells the system which chunk behavior to use when sending and reading data
     */
    private int readWriteType = 3;

    /**
     * The collection of parameters for this HttpRequest.
     */
    private Hashtable parameters;

    /**
     * The collection of headers for this HttpRequest.
     */
    private Hashtable headers;

    /** The network browsable resource location. */
    private String url;

    /** An optional property that will be used for basic authentication. */
    private String username;

    /** An optional property that will be used with the supplied username for basic authentication. */
    private String password;

    /**
     * An optional property that can be used for authenticating.
     */
    private String authToken;

    /** The userAgent that will be used in this request. */
    private String userAgent = MobileNetwork.instance().getUserAgent();

    /** An optional listener that can be used when downloading data. */
    private IOProgressListener downloadProgressListener;

    /** Allows retries for auth challenges */
    private boolean retryHttpUnauthorizedCode;

    /** determines if it is possible to fail over to a different input and output stream */
    private boolean usePassiveFailover;

    /** security-sensitive parameters that are not logged */
    private Vector logSecurityFilteredParameters;

    /**
     * Constructor used for subclasses and deserialization.
     */
    public HttpRequest() {
        setParameters(new Hashtable());
        setHeaders(new Hashtable());
    }


    /**
     * Creates an HttpRequest for the specified url.
     * 
     * @param url a string representing the location of the request
     */
    protected HttpRequest(String url) {
        this();
        setUrl(url);
    }


    /**
     * Reduces the size of the serialized form by doing things such as setting the parameters and password fields to null.
     */
    public void compactForHistoricalReasons() {
        setParameters(null);
        setPassword(null);
        setAuthToken(null);
        setHeaders(null);
    }


    /**
     * Provides a string representing the core details of the HttpRequest. It does not include the full details. This is intended for
     * debugging and development use only.
     * 
     * @return the debug string
     */
    public String getDebugString() {
        StringBuffer sb = new StringBuffer();

        String getParameters = "";
        // Compares by reference, which works only when getMethod returns the "GET" literal; a
        // method name built at runtime would not match.
        if (getMethod() == "GET") {
            try {
                // Passing the filtered-parameter list keeps security-sensitive values out of the
                // debug URL.
                getParameters = Http.getParameters(this, true, getLogSecurityFilteredParameters());
            } catch (UnsupportedEncodingException e) {
                sb.append("Warning: Error formatting get parameters: ");
                if (e.getMessage() != null) {
                    sb.append(e.getMessage());
                }
                sb.append("\n");
            }
        }
        sb.append("URL: " + getUrl() + getParameters + ", ");
        sb.append("Method: " + getMethod() + ", ");
        sb.append("Chunk: " + isChunk() + ", ");

        // Reference comparison again; HttpPostRequest returns the literal "POST", so it matches.
        if (getMethod() == "POST") {
            sb.append("Post Parameters:      " + getPrintableParameters());
        }

        if (getTimeout() != -1) {
            sb.append(", Timeout: " + getTimeout());
        }
        
        if(!Text.isNull(getUsername()))
            sb.append(", Username: " + getUsername());

        return sb.toString();
    }


    /**
     * Gets the method type of the HttpRequest.
     * 
     * @return the http method name, such as "GET" or "POST"
     */
    public abstract String getMethod();


    /**
     * Gets the url of this request.
     * 
     * @return the absolute url of this request
     */
    public String getUrl() {
        return url;
    }


    /**
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * Gets all the parameters of this HttpRequest.
     * 
     * @return the <code>Hashtable</code> of all parameters
     * @see Parameter
     */
    public Hashtable getParameters() {
        return parameters;
    }


    /**
     * Adds a parameter to this request.
     * 
     * @param name the name of the <code>Parameter</code>
     * @param value the value of the <code>Parameter</code>
     * @see Parameter
     */
    public void addParameter(String name, String value) {
        // A null value is stored as an empty string because Hashtable rejects null values.
        String s = (value == null) ? "" : value;
        getParameters().put(name, s);
    }


    /**
     * Adds a parameter to this request that shall be disabled in debug/logging output
     * 
     * @param name the name of the <code>Parameter</code>
     * @param value the value of the <code>Parameter</code>
     * @see Parameter
     */
    public void addLogSecurityFilteredParameter(String name, String value) {
        // The name is recorded only for logging; the value is still sent like any other parameter.
        addParameter(name, value);
        getLogSecurityFilteredParameters().addElement(name);
    }


    /**
     * Adds a parameter with multiple values to this request.
     * 
     * @param name the name of the <code>Parameter</code>
     * @param value the values of the <code>Parameter</code>
     * @see Parameter
     */
    public void addParameter(String name, String[] value) {
        // A null array becomes an empty array for the same Hashtable null restriction.
        String[] s = (value == null) ? new String[0] : value;
        getParameters().put(name, s);
    }


    /**
     * Gets a <code>Hashtable</code> of all headers for this request.
     * 
     * @return the <code>Hashtable</code> of all headers
     * @see Parameter
     */
    public Hashtable getHeaders() {
        return headers;
    }


    /**
     * Adds a header to this request.
     * 
     * @param name The name of the header.
     * @param value The value of the header.
     * @see Parameter
     */
    public void addHeader(String name, String value) {
        // Throws NullPointerException after compactForHistoricalReasons has set headers to null,
        // or if value is null.
        getHeaders().put(name, value);
    }


    private void setParameters(Hashtable parameters) {
        this.parameters = parameters;
    }


    /**
     * Gets the password for authentication, if password authentication is used.
     * 
     * @see #setUsername
     */
    public String getPassword() {
        return password;
    }


    /**
     * Gets the username for authentication, if password authentication is used.
     * 
     * @see #setPassword
     */
    public String getUsername() {
        return username;
    }


    /**
     * Sets the password for this http request.
     * 
     * @param password
     */
    public void setPassword(String password) {
        this.password = password;
    }


    /**
     * Sets the username for this http request.
     * 
     * @param username
     */
    public void setUsername(String username) {
        this.username = username;
    }


    /**
     * Gets the timeout of the request, or -1 if the timeout value can be ignored.
     * 
     * @return the timeout value, or -1
     */
    public int getTimeout() {
        return timeout;
    }


    /**
     * Sets the timeout of the request.
     * 
     * @param connectionTimeout the connection timeout, or -1 if the timeout value can be ignored.
     */
    public void setTimeout(int connectionTimeout) {
        this.timeout = connectionTimeout;
    }


    /**
     * Used primarily for debugging and logging, this method provides all of the HttpRequest's parameters represented as a String.
     */
    public String getPrintableParameters() {
        StringBuffer sb = new StringBuffer();

        if (getParameters() != null) {
            for (Enumeration keys = getParameters().keys(); keys.hasMoreElements();) {
                String key = (String) keys.nextElement();

                // Redacted names print as "name:[redacted]"; an array-valued parameter prints as
                // "name:a, b" with its values joined by ", ".
                if (getLogSecurityFilteredParameters().contains(key)) {
                    // security-sensitive parameter
                    sb.append(key + ":[redacted]");
                } else if (!getParameters().get(key).getClass().isArray()) {
                    sb.append(key + ":" + getParameters().get(key));
                } else {
                    sb.append(key);

                    sb.append(":");

                    String[] values = (String[]) getParameters().get(key);
                    for (int i = 0; i < values.length; i++) {
                        sb.append(values[i]);
                        if ((i + 1) != values.length) {
                            sb.append(", ");
                        }
                    }
                }
                if (keys.hasMoreElements()) {
                    sb.append(", ");
                }
            }
        }

        return sb.toString();
    }


    /**
     * Gets the auth-token used for authentication.
     */
    public String getAuthToken() {
        return authToken;
    }


    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }


    /**
     * Returns true if chunking is enabled, false otherwise.
     * 
     * @see #setChunk(boolean)
     * @see #setChunkType(int)
     */
    public boolean isChunk() {
        return getChunkType() != CHUNK_NONE;
    }


    /**
     * Sets whether or not to chunk the request and/or response.
     * <p>
     * If true, POST requests use {@link #CHUNK_SEND} and all others {@link #CHUNK_RESPONSE}.
     * 
     * @param chunk
     */
    public void setChunk(boolean chunk) {
        if (!chunk) {
            setChunkType(CHUNK_NONE);
        } else {
            // Reference comparison, so a subclass must return the "POST" literal to get
            // CHUNK_SEND.
            if (getMethod() == "POST") {
                setChunkType(CHUNK_SEND);
            } else {
                setChunkType(CHUNK_RESPONSE);
            }
        }
    }


    /**
     * @param headers
     */
    public void setHeaders(Hashtable headers) {
        this.headers = headers;
    }


    /**
     * Always returns true.
     */
    public boolean isParametersInURL() {
        return true;
    }


    /**
     * Gets whether the http unauthorized response code is returned to the caller.
     */
    public boolean isReturnHttpUnauthorizedCode() {
        return returnHttpUnauthorizedCode;
    }


    public void setReturnHttpUnauthorizedCode(boolean returnHttpUnauthorizedCode) {
        this.returnHttpUnauthorizedCode = returnHttpUnauthorizedCode;
    }


    /**
     * Sets the chunk type for this request.
     * 
     * @param chunk {@link #CHUNK_NONE}, {@link HttpRequest#CHUNK_SEND}, {@link HttpRequest#CHUNK_RESPONSE}, {@link HttpRequest#CHUNK_ALL}
     */
    public void setChunkType(int chunk) {
        this.chunkType = chunk;
    }


    /**
     * Returns the chunk type for this request.
     * <p>
     * 
     * @return {@link #CHUNK_NONE}, {@link HttpRequest#CHUNK_SEND}, {@link HttpRequest#CHUNK_RESPONSE}, {@link HttpRequest#CHUNK_ALL}
     */
    public int getChunkType() {
        return chunkType;
    }


    /**
     * Gets whether or not this request will use cookies.
     * 
     * @return true if this request will use cookies, false if otherwise.
     */
    public boolean isUseCookies() {
        return useCookies;
    }


    /**
     * Sets whether or not this request will use cookies.
     * 
     * @param useCookies If true, will use this request will use cookies, otherwise it won't
     */
    public void setUseCookies(boolean useCookies) {
        this.useCookies = useCookies;
    }


    /**
     * Returns whether the this HttpRequest's connection and networking resources can be returned upon completion.
     * <p>
     * 
     * @return true, if this HttpRequest's connection and networking resources can be returned upon completion, false if otherwise.
     */
    public boolean isReturnConnection() {
        return returnConnection;
    }


    /**
     * Sets whether this HttpRequest's connection and networking resources can be returned upon completion.
     * 
     * @param returnStream
     */
    public void setReturnConnection(boolean returnStream) {
        this.returnConnection = returnStream;
    }


    /**
     * Gets the network transport constant that this request shall be executed on.
     * 
     * @return the path on which this connection will be executed, or -1 if unspecified.
     */
    public int getNetworkPath() {
        return networkPath;
    }


    /**
     * Sets which transport that this request shall be executed on.
     * 
     * @param networkPath
     */
    public void setNetworkPath(int networkPath) {
        this.networkPath = networkPath;
    }


    /**
     * Gets the network path behavior identifier for this request to follow when attempting to send.
     * 
     * @return The id of the network path behavior to use when attempting to carry out this <code>HttpRequest</code>.
     */
    public int getNetworkPathBehavior() {
        return networkPathBehavior;
    }


    /**
     * Sets the network path behavior identifier for this request to follow when attempting to send.
     * 
     * @param networkPathBehaviorIdentifier The id of the network path behavior to use when attempting to carry out this
     *            <code>HttpRequest</code>.
     */
    public void setNetworkPathBehavior(int networkPathBehaviorIdentifier) {
        this.networkPathBehavior = networkPathBehaviorIdentifier;
    }


    /**
     * Gets the type of connection used by this HttpRequest
     * 
     * @return the type of connection used by this HttpRequest. This value can be: {@link #CONNECTION_TYPE_KEEP_ALIVE},
     *         {@link #CONNECTION_TYPE_CLOSE}, or {@link #CONNECTION_TYPE_NONE}
     */
    public int getConnectionType() {
        return connectionType;
    }


    /**
     * Sets the type of connection to be used by this HttpRequest
     * 
     * @param connectionType
     */
    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }


    /**
     * Gets a <code>Vector</code> of all security-sensitive parameters for this request.
     * 
     * @return the <code>Vector</code> of all security-sensitive parameter names
     */
    public Vector getLogSecurityFilteredParameters() {
        // Created lazily so callers never see null, including after deserialization of a record
        // without this key.
        if (logSecurityFilteredParameters == null) {
            logSecurityFilteredParameters = new Vector();
        }
        return logSecurityFilteredParameters;
    }


    private void setLogSecurityFilteredParameters(Vector logSecurityFilteredParameters) {
        this.logSecurityFilteredParameters = logSecurityFilteredParameters;
    }


    /**
     * Gets the method of read and write to use when sending or receiving data to the server.
     * 
     * @return the read/write type
     */
    public int getReadWriteType() {
        return readWriteType;
    }


    /**
     * Sets the method of read and write to use when sending or receiving data to the server.
     * 
     * @param readWrite the read/write type
     */
    public void setReadWriteType(int readWrite) {
        this.readWriteType = readWrite;
    }


    /**
     * Sets whether expected redirects should be followed.
     * <p>
     * By default this will be set to true.
     * 
     * @param followRedirects If true, will inform the system to follow redirects.
     */
    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }


    /**
     * Gets whether this request will follow redirects.
     * 
     * @return True if redirects will be followed, false otherwise.
     */
    public boolean isFollowRedirects() {
        return followRedirects;
    }


    public int getRequestThreadPriority() {
        return requestThreadPriority;
    }


    /**
     * Sets the priority for the request <code>Thread</code>.
     * 
     * @param requestThreadPriority {@link Thread#MIN_PRIORITY} thru {@link Thread#MAX_PRIORITY}
     */
    public void setRequestThreadPriority(int requestThreadPriority) {
        this.requestThreadPriority = requestThreadPriority;
    }


    public void setRetryHttpUnauthorizedCode(boolean retry) {
        this.retryHttpUnauthorizedCode = retry;
    }


    public boolean isRetryHttpUnauthorizedCode() {
        return retryHttpUnauthorizedCode;
    }


    /**
     * Sets whether the request has been cancelled.
     * 
     * @param cancelled
     */
    public void setCancelled(boolean cancelled) {
        // Logs every change, including the one made during deserialize.
        log.info("setting cancelled = " + cancelled + " on HttpRequest " + this.hashCode());
        this.cancelled = cancelled;
    }


    /**
     * Returns whether the request has been cancelled.
     * 
     * @return True if it has been cancelled, false otherwise.
     */
    public boolean isCancelled() {
        return cancelled;
    }


    /**
     * @return the downloadProgressListener
     */
    public IOProgressListener getDownloadProgressListener() {
        return downloadProgressListener;
    }


    /**
     * @param downloadProgressListener the downloadProgressListener to set
     */
    public void setDownloadProgressListener(IOProgressListener downloadProgressListener) {
        this.downloadProgressListener = downloadProgressListener;
    }


    /**
     * @param usePassiveFailover
     */
    public void setUsePassiveFailover(boolean usePassiveFailover) {
        this.usePassiveFailover = usePassiveFailover;
    }


    public boolean isUsePassiveFailover() {
        return usePassiveFailover;
    }


    /**
     * Gets the user agent that will be used in this request.
     * 
     * @return The user agent.
     */
    public String getUserAgent() {
        return userAgent;
    }

    
    /**
     * Sets the user agent that will be used in this request.
     * 
     * @param userAgent The user agent.
     */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }


	@Override
	public void deserialize(JSONObject serialization) throws Exception {
        if (serialization.has(KEY_AUTH_TOKEN)) {
            setAuthToken(serialization.getString(KEY_AUTH_TOKEN));
        }

        // These primitive keys are read without has() checks; serialize always writes them, so a
        // record missing one makes deserialize throw.
        setCancelled(serialization.getBoolean(KEY_CANCELLED));

        setChunkType(serialization.getInt(KEY_CHUNK_TYPE));

        setConnectionType(serialization.getInt(KEY_CONNECTION_TYPE));

        setFollowRedirects(serialization.getBoolean(KEY_FOLLOW_REDIRECTS));

        setNetworkPath(serialization.getInt(KEY_NETWORK_PATH));

        setNetworkPathBehavior(serialization.getInt(KEY_NETWORK_PATH_BEHAVIOR));

        // Password, username and auth token are optional because put with a null value leaves the
        // key out of the JSON object.
        if (serialization.has(KEY_PASSWORD)) {
            setPassword(serialization.getString(KEY_PASSWORD));
        }

        setReadWriteType(serialization.getInt(KEY_READ_WRITE_TYPE));

        setRequestThreadPriority(serialization.getInt(KEY_REQUEST_THREAD_PRIORITY));

        setRetryHttpUnauthorizedCode(serialization.getBoolean(KEY_RETRY_HTTP_UNAUTHORIZED_CODE));

        setReturnConnection(serialization.getBoolean(KEY_RETURN_CONNECTIONS));

        setReturnHttpUnauthorizedCode(serialization.getBoolean(KEY_RETURN_HTTP_UNAUTHORIZED_CODE));

        setTimeout(serialization.getInt(KEY_TIMEOUT));

        setUrl(serialization.getString(KEY_URL));

        setUseCookies(serialization.getBoolean(KEY_USE_COOKIES));

        setUsePassiveFailover(serialization.getBoolean(KEY_USE_PASSIVE_FAILOVER));

        if (serialization.has(KEY_USERNAME)) {
            setUsername(serialization.getString(KEY_USERNAME));
        }

        if (serialization.has(KEY_PARAMETERS)) {
        	// Parameters and headers are replaced only if present; otherwise the empty tables from
        	// the constructor remain.
        	setParameters(MakoService.getHashtable(serialization.getJSONObject(KEY_PARAMETERS)));
        }

        if (serialization.has(KEY_HEADERS)) {
        	setHeaders(MakoService.getHashtable(serialization.getJSONObject(KEY_HEADERS)));
        }

        if (serialization.has(KEY_LOG_SECURITY_FILTERED_PARAMETERS)) {
        	setLogSecurityFilteredParameters(MakoService.getVector(serialization.getJSONArray(KEY_LOG_SECURITY_FILTERED_PARAMETERS)));
        }
    }


	@Override
	public JSONObject serialize() throws Exception {
        JSONObject serialization = new JSONObject();

        serialization.put(KEY_NETWORK_PATH, getNetworkPath());

        serialization.put(KEY_NETWORK_PATH_BEHAVIOR, getNetworkPathBehavior());

        serialization.put(KEY_AUTH_TOKEN, getAuthToken());

        serialization.put(KEY_CANCELLED, isCancelled());

        serialization.put(KEY_CHUNK_TYPE, getChunkType());

        serialization.put(KEY_CONNECTION_TYPE, getConnectionType());

        serialization.put(KEY_FOLLOW_REDIRECTS, isFollowRedirects());

        serialization.put(KEY_PASSWORD, getPassword());

        serialization.put(KEY_REQUEST_THREAD_PRIORITY, getRequestThreadPriority());

        serialization.put(KEY_RETURN_CONNECTIONS, isReturnConnection());

        serialization.put(KEY_RETURN_HTTP_UNAUTHORIZED_CODE, isReturnHttpUnauthorizedCode());

        // Username is written twice; the second put overwrites the first with the same value.
        serialization.put(KEY_USERNAME, getUsername());

        serialization.put(KEY_READ_WRITE_TYPE, getReadWriteType());

        serialization.put(KEY_RETRY_HTTP_UNAUTHORIZED_CODE, isRetryHttpUnauthorizedCode());

    	serialization.put(KEY_TIMEOUT, getTimeout());

        serialization.put(KEY_URL, getUrl());

        serialization.put(KEY_USE_COOKIES, isUseCookies());

        serialization.put(KEY_USE_PASSIVE_FAILOVER, isUsePassiveFailover());
        
        serialization.put(KEY_USERNAME, getUsername());

        serialization.put(KEY_LOG_SECURITY_FILTERED_PARAMETERS, MakoService.serialize(getLogSecurityFilteredParameters()));

        // After compactForHistoricalReasons, headers and parameters are null here, so what gets
        // stored depends on how MakoService.serialize treats null.
        serialization.put(KEY_HEADERS, MakoService.serialize(getHeaders()));

        serialization.put(KEY_PARAMETERS, MakoService.serialize(getParameters()));

        return serialization;
    }


	@Override
	public String getSerialId() {
		return serialId;
	}

	@Override
	public void setSerialId(String serialId) {
		this.serialId = serialId;
	}
    
}
