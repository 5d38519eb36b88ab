/*
 * Represents one queued HTTP request along with its callback class, its string context values, its
 * response, a queue id and a Status that tracks delivery. serialize writes the callback class
 * name, the status's serial id, the request, the context map and the id into a JSONObject, and
 * deserialize reads them back. The Status is not embedded in the JSON: deserialize looks it up in
 * EntryStatusStore by its serial id. The Status must be set before a request is stored, because
 * setHttpRequest copies the request URL into it.
 */
package com.eldevex.common.sdk.org.metova.mobile.net.queue;

import com.eldevex.common.sdk.org.json.javame.JSONObject;
import com.eldevex.common.sdk.org.metova.mobile.net.HttpRequest;
import com.eldevex.common.sdk.org.metova.mobile.net.HttpResponse;
import com.eldevex.common.sdk.org.metova.mobile.persistence.UID;
import com.eldevex.common.sdk.org.metova.mobile.persistence.mako.MakoService;
import com.eldevex.common.sdk.org.metova.mobile.persistence.mako.SerialObject;
import com.eldevex.common.sdk.org.metova.mobile.rt.net.queue.EntryStatusStore;

import java.util.Hashtable;

public class Entry implements SerialObject {

    private Status status;

    private Hashtable contextMap;

    private HttpResponse httpResponse;

    private Class httpCallback;

    private HttpRequest httpRequest;

    private String id;

    public final static String KEY_ID = "id";

    public final static String KEY_STATUS_ID = "statusId";
    public final static String KEY_REQUEST = "httpRequest";
    public final static String KEY_CALLBACK = "httpCallback";
    public final static String KEY_CONTEXT_MAP = "contextMap";
    
    private String serialId;

    public Entry() {
	// New entries get a fresh incrementing id and their own Status, so getStatus is non-null
	// before setQueueDefinition or setHttpRequest write into it.
	setId(UID.generateIncrementingId());
	setStatus(new Status());
    }

    /**
     * Used for logging
     * 
     * @return a short summary describing this entry.
     */
    public String toString() {
	return getStatus().toSummaryString();
    }

    /**
     * Returns <code>true</code> if the call to HttpClient#send() on the
     * corresponding httpRequest was successful.
     */
    public boolean hasSuccessfulResponse() {
	HttpResponse response = getHttpResponse();
	// A missing response, such as before the first send, counts as unsuccessful.
	return response == null ? false : HttpResponse.wasSuccessful(response.getCode());
    }

    /**
     * QueueManager can keep a lot of Entry objects around after they've been
     * delivered just for historical reasons. This delivery strips out any
     * collected data so that only status is preserved.
     */
    public void compactForHistoricalReasons() {
	// Only entries that hold a request are compacted. The callback and context map are dropped and
	// the Status is kept; a later context call recreates an empty map.
	if (getHttpRequest() != null) {
	    getHttpRequest().compactForHistoricalReasons();
	    setHttpCallback(null);
	    setContextMap(null);
	}
    }

    public boolean contexMapContainsKey(String key) {
	return getContextMap().containsKey(key);
    }

    public boolean contexMapContainsValue(Object value) {
	return getContextMap().contains(value);
    }

    public String getContextString(String contextId) {
	// The cast assumes the value was stored as a String. A key that is absent yields null.
	return (String) getContextMap().get(contextId);
    }

    public void putContextString(String key, String value) {
	getContextMap().put(key, value);
    }

    public void removeContextString(String key) {
	getContextMap().remove(key);
    }

    /**
     * The map is created on first use, so the context methods never see null. For the same reason
     * serialize always writes a context map, even an empty one.
     */
    private Hashtable getContextMap() {
	if (contextMap == null) {
	    setContextMap(new Hashtable());
	}
	return contextMap;
    }

    private void setContextMap(Hashtable contextMap) {
	this.contextMap = contextMap;
    }

    public Status getStatus() {
	return status;
    }

    public void setStatus(Status status) {
	this.status = status;
    }

    public HttpResponse getHttpResponse() {
	return httpResponse;
    }

    public void setHttpResponse(HttpResponse httpResponse) {
	this.httpResponse = httpResponse;
    }

    public void setHttpCallback(Class callbackClass) {
	// Null is accepted and clears the callback. Any other class must subclass HttpCallback, so
	// deserializing a stored name that does not fails here with IllegalArgumentException.
	if (callbackClass != null) {
	    if (!HttpCallback.class.isAssignableFrom(callbackClass)) {
		throw new IllegalArgumentException("Callback must be instance of " + HttpCallback.class);
	    }
	}
	this.httpCallback = callbackClass;
    }

    public Class getHttpCallback() {
	return httpCallback;
    }

    public QueueDefinition getQueueDefinition() {
	return getStatus().getQueueDefinition();
    }

    public void setQueueDefinition(QueueDefinition queueDefinition) {
	getStatus().setQueueDefinition(queueDefinition);
    }

    public HttpRequest getHttpRequest() {
	return httpRequest;
    }

    public void setHttpRequest(HttpRequest httpRequest) {
	// The URL is mirrored into the Status, so a null request throws NullPointerException here.
	getStatus().setUrl(httpRequest.getUrl());
	this.httpRequest = httpRequest;
    }

    public String getId() {
	return id;
    }

    public void setId(String id) {
	this.id = id;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.eldevex.common.sdk.org.metova.mobile.persistence.mako.SerialObject#serialize()
     */
    public JSONObject serialize() throws Exception {
	JSONObject jso = new JSONObject();

	if (getHttpCallback() != null) {
	    jso.put(KEY_CALLBACK, getHttpCallback().getName());
	}
	// Only the Status's serial id is stored; deserialize loads the Status from EntryStatusStore by
	// this value.
	jso.put(KEY_STATUS_ID, getStatus().getSerialId());
	jso.put(KEY_REQUEST, MakoService.serialize(getHttpRequest()));
	if (getContextMap() != null) {
	    jso.put(KEY_CONTEXT_MAP, MakoService.serialize(getContextMap()));
	}
	jso.put(KEY_ID, getId());
	return jso;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.eldevex.common.sdk.org.metova.mobile.persistence.mako.SerialObject#deserialize
     * (com.eldevex.common.sdk.org.json.javame.JSONObject)
     */
    public void deserialize(JSONObject jso) throws Exception {
	if (jso.has(KEY_CALLBACK)) {
	    String callbackName = jso.getString(KEY_CALLBACK);
	    setHttpCallback(Class.forName(callbackName));
	}

	// The Status is restored before setHttpRequest, which writes the request URL into whatever
	// Status is current.
	Status s = EntryStatusStore.instance().load(jso.getString(KEY_STATUS_ID));
	setStatus(s);

	setHttpRequest((HttpRequest) MakoService.getSerialObject(jso.getJSONObject(KEY_REQUEST)));
	if (jso.has(KEY_CONTEXT_MAP)) {
	    setContextMap(MakoService.getHashtable(jso.getJSONObject(KEY_CONTEXT_MAP)));
	}
	// Without a stored id, the id generated when this object was constructed stays in place.
	if (jso.has(KEY_ID)) {
	    setId(jso.getString(KEY_ID));
	}

    }

    /* (non-Javadoc)
     * @see com.eldevex.common.sdk.org.metova.mobile.persistence.mako.SerialObject#getSerialId()
     */
    public String getSerialId() {
	// This persistence id is separate from the queue id kept in id, which is the key Queue uses.
	return serialId;
    }

    /* (non-Javadoc)
     * @see com.eldevex.common.sdk.org.metova.mobile.persistence.mako.SerialObject#setSerialId(java.lang.String)
     */
    public void setSerialId(String id) {
        this.serialId = id;
    }
}
