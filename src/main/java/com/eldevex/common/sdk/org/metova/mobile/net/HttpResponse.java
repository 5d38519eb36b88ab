package com.eldevex.common.sdk.org.metova.mobile.net;

import com.eldevex.common.sdk.javax.microedition.io.HttpConnection;
import com.eldevex.common.sdk.m.java.util.Iterator;
import com.eldevex.common.sdk.m.java.util.LinkedList;
import com.eldevex.common.sdk.m.java.util.List;
import com.eldevex.common.sdk.m.org.apache.log4j.Logger;
import com.eldevex.common.sdk.org.metova.mobile.io.ConnectionInputStream;
import com.eldevex.common.sdk.org.metova.mobile.persistence.PersistableTable;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.sdk.org.metova.mobile.util.unit.time.ExecutionProfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Container for response data after requesting data from a server.
 * 
 * @see HttpRequest
 */
public class HttpResponse {

    private static final Logger log = Logger.getLogger(HttpResponse.class);

    /** The resultant status code from the request. */
    private int code;

    /** The resultant data expressed as bytes. */
    private byte[] data;

    /** Profile of execution of the request. */
    private ExecutionProfile executionProfile;

    private String contentType;

    private LinkedList headerList;

    /**
     * The http connection on which to read data. Should have a one-to-one relationship to the {@link HttpRequest} that was responsible for
     * creating the resultant <code>HttpResponse</code>, but it is not a necessity.
     */
    private HttpConnection httpConnection;

    /** Whether the request was cancelled by the user */
    private final boolean cancelledByUser;


    /**
     * Not cancelled
     */
    public HttpResponse() {
        this(false);
    }


    /**
     * @param cancelled whether the request was cancelled by the user
     */
    public HttpResponse(boolean cancelled) {
        this.cancelledByUser = cancelled;
    }


    /**
     * Gets the resulting status code
     */
    public int getCode() {
        return code;
    }


    /**
     * Sets the resulting status code
     */
    public void setCode(int code) {
        this.code = code;
    }


    /**
     * Get the resultant data as a <code>String</code>.
     * 
     * @see #setValue
     * @see #getData()
     */
    public String getValue() {
        return getValue(null);
    }


    /**
     * Get the resultant data as a <code>String</code> of the specified encoding.
     * 
     * @param encoding the character encoding to be used for the internal data. The specified encoding should also be the same as the
     *            encoding used to store the String into bytes. If null or unsupported, the platform's default encoding is used.
     */
    public String getValue(String encoding) {
        // The local copy shadows the field; with null data the result is null whatever the
        // encoding.
        byte[] data = getData();
        String result = null;

        if (data != null) {
            if (encoding != null) {
                try {
                    result = new String(data, encoding);
                } catch (UnsupportedEncodingException e) {
                    // Falls through so the default-encoding branch below builds the string
                    // instead.
                    log.warn("Encoding[" + encoding + "] not supported", e);
                }
            }

            /*
             * An exception occurred in the try block above, or the encoding wasn't supplied originally, so build the string with the
             * platform's default encoding.
             */
            if (result == null) {
                result = new String(data);
            }
        }
        return result;
    }


    /**
     * Since the resultant data is expressed internally as bytes, you will most likely want to convert data to a String. This is a helper
     * method to assist with that.
     * 
     * @param data the resultant data
     * @see #getValue
     * @see #getData()
     */
    public void setValue(String data) {
        if (data == null) {
            setData(null);
        } else {
            setData(data.getBytes());
        }
    }


    /**
     * Opens an input stream for the connection that this HttpResponse represents.
     * <p>
     * NOTE: Remember to close the returned InputStream when you are done.
     * </p>
     * 
     * @return an InputStream for the connection represented by this HttpResponse
     */
    public InputStream openInputStream() throws IOException {
        // Throws NullPointerException when no connection was set, as for responses whose data was
        // read in full.
        InputStream inputStream = getHttpConnection().openInputStream();

        // Wrap the input stream to control when the connection should be closed.
        return new ConnectionInputStream(getHttpConnection(), inputStream);
    }


    /**
     * Gets a description of this object.
     * 
     * @return the object as a <code>String</code>
     */
    @Override
    public String toString() {
        // Decodes the whole body with the default charset, so large responses make this string
        // large.
        return getClass().getName() + " - Code: " + getCode() + ", Value: " + getValue();
    }


    /**
     * Checks whether this <code>HttpResponse</code> indicates a successful status or whether an error occurred.
     * 
     * @return <code>true</code> if and only if the status code of this <code>HttpResponse</code> object is in the 2xx range.
     */
    public boolean wasSuccessful() {
        return wasSuccessful(getCode());
    }


    /**
     * Checks whether the request was cancelled by the user.
     * 
     * @return <code>true</code> if the request was cancelled by the user
     */
    public boolean wasCancelled() {
        return this.cancelledByUser;
    }


    /**
     * Checks whether the response code indicates a successful status or whether an error occurred.
     * 
     * @param code the response code from an http request
     * @return <code>true</code> if and only if the status code passed in is in the 2xx range.
     */
    public static boolean wasSuccessful(int code) {
        // Half-open range: 200 through 299 succeed, 300 does not.
        return (code >= 200 && code < 300);
    }


    /**
     * Gets the resulting data represented as bytes.
     */
    public byte[] getData() {
        return data;
    }


    /**
     * Sets the resulting data represented as bytes.
     */
    public void setData(byte[] data) {
        this.data = data;
    }


    public void setContentType(String contentType) {
        this.contentType = contentType;
    }


    public String getContentType() {
        return contentType;
    }


    public LinkedList getHeaderList() {
        return headerList;
    }


    public void setHeaderList(LinkedList headers) {
        this.headerList = headers;
    }


    /**
     * Gets the Http connection on which to read data. Should have a one-to-one relationship to the {@link HttpRequest} that was responsible
     * for creating the resultant <code>HttpResponse</code>, but it is not a necessity.
     */
    public HttpConnection getHttpConnection() {
        return httpConnection;
    }


    /**
     * Sets the Http connection on which to read data. Should have a one-to-one relationship to the {@link HttpRequest} that was responsible
     * for creating the resultant <code>HttpResponse</code>, but it is not a necessity.
     * 
     * @param httpConnection
     */
    public void setHttpConnection(HttpConnection httpConnection) {
        this.httpConnection = httpConnection;
    }


    /**
     * Provides a debug string that provides more information about the HttpResponse.
     */
    public String toDebugString() {
        StringBuffer stringBuffer = new StringBuffer(toString());

        stringBuffer.append("\n");

        List headerList = getHeaderList();

        // Log headers
        if (headerList != null && headerList.size() > 0) {

            stringBuffer.append("-----Headers-----");
            stringBuffer.append("\n");

            Parameter header;
            for (Iterator headerIterator = headerList.iterator(); headerIterator.hasNext();) {
                header = new Parameter();
                // Each list element must be a PersistableTable holding "name" and "value", as
                // Parameter.serialize produces; other element types throw ClassCastException.
                header.deserialize((PersistableTable) headerIterator.next());

                stringBuffer.append("  Header: ");
                stringBuffer.append("key = ");
                stringBuffer.append(header.getName());
                stringBuffer.append(", value = ");
                stringBuffer.append(header.getValue());
                stringBuffer.append("\n");
            }
        }

        return stringBuffer.toString();
    }


    /**
     * @return the executionProfile
     */
    public ExecutionProfile getExecutionProfile() {
        return executionProfile;
    }


    /**
     * @param ep the executionProfile to set
     */
    public void setExecutionProfile(ExecutionProfile ep) {
        this.executionProfile = ep;
    }


    /**
     * Check if the http connection timeout occurred
     * 
     * @return true if the http connection timeout occurred, false otherwise
     */
    public boolean isTimeoutError() {
        // True only for non-200 codes whose body contains "timed out" or "timeout" in any case; a
        // 201 with such a body also counts.
        boolean timeoutError = true;
        // getValue decodes the body again for each call, up to three times here.
        if (getCode() != 200 && getValue() != null)
            if (Text.contains(getValue().toLowerCase(), "timed out") || Text.contains(getValue().toLowerCase(), "timeout"))
                return timeoutError;
        return !timeoutError;
    }

}
