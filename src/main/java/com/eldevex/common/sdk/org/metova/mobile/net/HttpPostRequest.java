package com.eldevex.common.sdk.org.metova.mobile.net;

import com.eldevex.common.sdk.org.json.javame.JSONObject;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.mobile.persistence.mako.MakoService;
import com.eldevex.common.sdk.org.metova.mobile.util.io.IOProgressListener;
import com.eldevex.common.util.LogUtil;

import java.io.UnsupportedEncodingException;

/**
 * An {@link HttpRequest} sent with the POST method that carries a data payload and a content type.
 */
public class HttpPostRequest extends HttpRequest {

    /** Key used to identify this HttpPostRequest in a persisted hashtable. */
    private static String KEY_DATA = "data";
    
    /** Key used to identify this HttpPostRequest in a persisted hashtable. */
    private static String KEY_CONTENT_TYPE = "contentType";
    
    /** Constant for inserting the character set marker within a content type. */
    private static final String CHARSET_MARKER = "charset=";
    
    /** Constant for the name of the header for the content encoding. */
    private static final String CONTENT_ENCODING = "Content-Encoding";

    /** The data of the request expressed as bytes. */
    private byte[] data;

    /** Content Type value of the request. */
    private String contentType;

    /** An optional upload progress listener to be notified when data is being uploaded. */
    private IOProgressListener uploadProgressListener;


    /**
     * Constructs an instance of HttpPostRequest.
     */
    public HttpPostRequest() {
        this(null);
    }


    /**
     * Constructs an instance of HttpPostRequest with a given url.
     * @param url
     */
    public HttpPostRequest(String url) {
        super(url);
    }


    /**
     * Constructs an instance of HttpPostRequest with a given url, content type and data.
     * @param url
     * @param contentType
     * @param data
     */
    public HttpPostRequest(String url, String contentType, String data) {
        // Encodes with the platform default charset and sets no Content-Encoding header or charset
        // marker; a null data string throws NullPointerException here.
        this(url, contentType, data.getBytes());
    }


    /**
     * Constructs an instance of HttpPostRequest with a given url, content type, data, and encoding.
     * @param url
     * @param contentType
     * @param data
     * @param enc
     */
    public HttpPostRequest(String url, String contentType, String data, String enc) {
        this(url);
        try {
            // If the encoding is unsupported, getBytes throws before the header is added and
            // before the charset is appended, so the request falls back to default-encoded bytes
            // with the content type unchanged.
            setData(data.getBytes(enc));
            /*
             * We need to specify the Content-Encoding, AND adjust the Content-Type so
             * that the charset is identified. Otherwise, one might get odd behavior
             * on the server if it doesn't recognize the encoding.
             */
            addHeader(CONTENT_ENCODING, enc);
            // With contentType "text/xml" and enc "UTF-8" this yields "text/xml;charset=UTF-8"; a
            // type that already holds "charset=" is kept as given, even if it names another
            // charset.
            contentType = getEncodedContentType(contentType, enc);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e("HttpPostRequest#", "Unsupported encoding type: " + enc, ProvisionedPaymentApplication.getContext());
            setData(data.getBytes());  // Use default encoding
        }
        // Runs on both the success and the fallback path, so the content type is always set, with
        // or without the charset.
        setContentType(contentType);
    }


    /**
     * Constructs an instance of HttpPostRequest with a given url, content type and raw data.
     * @param url
     * @param contentType
     * @param data
     */
    public HttpPostRequest(String url, String contentType, byte[] data) {
        this(url);
        setContentType(contentType);
        setData(data);
    }


    /**
     * Adds the <code>charset</code> to the content type, if its not already present.
     * @param contentType
     * @param enc
     * @return The encoded content type.
     */
    private static final String getEncodedContentType(String contentType, String enc) {
        // A null contentType throws NullPointerException here; the check is case-sensitive, so
        // "Charset=" is not recognised and a second marker is appended.
        if (contentType.indexOf(CHARSET_MARKER) == -1) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(contentType);
            stringBuffer.append(";");
            stringBuffer.append(CHARSET_MARKER);
            stringBuffer.append(enc);
            
            contentType = stringBuffer.toString();
        }
        return contentType;
    }


    /**
     * Returns the cached content type of the request.
     * @return the contentType
     */
    public String getContentType() {
        return contentType;
    }


    /**
     * Sets the cached content type of the request.
     * @param contentType the contentType to set
     */
    protected void setContentType(String contentType) {
        this.contentType = contentType;
    }


    /**
     * Gets the payload data of this HttpPostRequest.
     *
     * @return
     */
    public byte[] getData() {
        return data;
    }


    /**
     * Sets the payload data this HttpPostRequest.
     *
     * @param data
     */
    protected void setData(byte[] data) {
        this.data = data;
    }


    /**
     * Gets the default String notation of the http method type.
     *
     * @return POST
     */
    @Override
    public String getMethod() {
        return "POST";
    }


    /**
     * Reduces the size of the serialized form by doing things such as setting the data field to
     * null.
     */
    @Override
    public void compactForHistoricalReasons() {
        super.compactForHistoricalReasons();
        // Drops the payload so the serialized form omits the data key; after this, getData returns
        // null.
        setData(null);
    }


    /**
     * Gets the upload progress listener to notify when data is uploaded.
     */
    public IOProgressListener getUploadProgressListener() {
        return uploadProgressListener;
    }


    /**
     * Sets the upload progress listener to notify when data is uploaded.
     * 
     * @param uploadProgressListener
     */
    public void setUploadProgressListener(IOProgressListener uploadProgressListener) {
        this.uploadProgressListener = uploadProgressListener;
    }


	@Override
	public void deserialize(JSONObject serialization) throws Exception {
        super.deserialize(serialization);

        if (serialization.has(KEY_DATA)) {
            // Data is optional because serialize writes it only when non-null, which happens after
            // compactForHistoricalReasons.
            setData(MakoService.getByteArray(serialization.getString(KEY_DATA)));
        }

        // Content type is read unconditionally, so a serialization without this key makes
        // deserialize throw.
        setContentType(serialization.getString(KEY_CONTENT_TYPE));
    }


	@Override
	public JSONObject serialize() throws Exception {
		JSONObject serialization = super.serialize();

        if (getData() != null) {
            // Skipping a null payload keeps the key absent, which the has() check in deserialize
            // relies on.
            serialization.put(KEY_DATA, MakoService.serialize(getData()));
        }

        serialization.put(KEY_CONTENT_TYPE, getContentType());

        return serialization;
    }

}
