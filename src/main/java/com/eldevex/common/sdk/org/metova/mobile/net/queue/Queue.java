/*
 * Holds the entries of one outbound queue in a Hashtable keyed by entry id, under a
 * QueueDefinition that names and types the queue. enqueue, remove and clear lock on the Queue
 * itself, while the read and enumeration methods take no lock. An entry counts as pending when its
 * status code is 1, 2 or 3, and as queued only when the code is 1. Serialization stores the
 * definition and the entry map as JSON. Deserialization fails if the definition is missing, and
 * tolerates a missing entry map.
 */
package com.eldevex.common.sdk.org.metova.mobile.net.queue;

import com.eldevex.common.sdk.org.json.javame.JSONObject;
import com.eldevex.common.sdk.org.metova.mobile.persistence.mako.MakoService;
import com.eldevex.common.sdk.org.metova.mobile.persistence.mako.SerialObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents the logical encapsulation of an outbound queue.
 */
public class Queue implements SerialObject{

	public static final String KEY_QUEUE_DEFINITION = "queueDefinition";
	public final static String KEY_ENTRIES = "entries";
	
	private QueueDefinition queueDefinition;
	/**
	 * Keyed by Entry.getId(). Enqueuing a second entry with the same id replaces the first.
	 */
	private Hashtable entries;

	private String serialId;
	
	/**
	 * Leaves queueDefinition null until deserialize fills it, so toString would throw
	 * NullPointerException until then.
	 */
	public Queue() {
	}

	public Queue(QueueDefinition id) {
		setQueueDefinition(id);
	}

	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(getQueueDefinition().getName());
		stringBuffer.append(" [");
		stringBuffer.append(getEntries().size());
		stringBuffer.append("]");
		return stringBuffer.toString();
	}

	public int getSize() {
		return getEntries().size();
	}

	public void clear() {
		synchronized (this) {
			getEntries().clear();
		}
	}

	public void enqueue(Entry entry) {
		synchronized (this) {
			getEntries().put(entry.getId(), entry);
		}
	}

	public void remove(String id) {
		synchronized (this) {
			getEntries().remove(id);
		}
	}

	public Enumeration getEnumeration() {
		// Hashtable enumerations do not follow insertion order.
		return getEntries().elements();
	}

	public Enumeration getKeysEnumeration() {
		return getEntries().keys();
	}

	public Entry getEntryById(String id) {
		return (Entry) getEntries().get(id);
	}

	protected boolean hasPendingEntries() {
		return !getPendingEntries().isEmpty();
	}

	public boolean hasQueuedEntries() {
		for (Enumeration enumeration = getEnumeration(); enumeration.hasMoreElements();) {
			Entry entry = (Entry) enumeration.nextElement();
			Status status = entry.getStatus();
			// Only status code 1 counts here, while getPendingEntries also accepts 2 and 3.
			if (1 == status.getCode()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * @return the QueueDefinition for this Queue.
	 */
	public QueueDefinition getQueueDefinition() {
		return queueDefinition;
	}

	private void setQueueDefinition(QueueDefinition queueDefinition) {
		this.queueDefinition = queueDefinition;
	}

	private Hashtable getEntries() {
		// Created lazily, so a queue that was never filled, or that was deserialized without an
		// entry map, reads as empty.
		if(entries == null) {
			setEntries(new Hashtable());
		}
		return entries;
	}

	private void setEntries(Hashtable entries) {
		this.entries = entries;
	}

	/*
	 * (non-Javadoc)
	 * @see com.eldevex.common.sdk.org.metova.mobile.persistence.mako.SerialObject#serialize()
	 */
	public JSONObject serialize() throws Exception {
		
		JSONObject jso = new JSONObject();
		jso.put(KEY_QUEUE_DEFINITION, MakoService.serialize(getQueueDefinition()));
		
		jso.put(KEY_ENTRIES, MakoService.serialize(getEntries()));
		return jso;
	}

	/*
	 * (non-Javadoc)
	 * @see com.eldevex.common.sdk.org.metova.mobile.persistence.mako.SerialObject#deserialize(com.eldevex.common.sdk.org.json.javame.JSONObject)
	 */
	public void deserialize(JSONObject jso) throws Exception {
		// getJSONObject throws when the definition key is absent, so a stored queue must carry its
		// definition.
		setQueueDefinition((QueueDefinition) MakoService.getSerialObject(jso.getJSONObject(KEY_QUEUE_DEFINITION)));
		
		if(jso.has(KEY_ENTRIES)){
			setEntries(MakoService.getHashtable(jso.getJSONObject(KEY_ENTRIES)));
		}
	}	
	
	

	/**
	 * Returns a new Vector snapshot, so callers may iterate it while entries are enqueued or
	 * removed.
	 */
	protected Vector getPendingEntries() {
		Vector pendingEntries = new Vector();
		for (Enumeration enumeration = getEnumeration(); enumeration.hasMoreElements();) {
			Entry entry = (Entry) enumeration.nextElement();
			Status status = entry.getStatus();
			int code = status.getCode();
			if ((2 == code) || (1 == code) || (3 == code)) {
				pendingEntries.addElement(entry);
			}
		}
		return pendingEntries;
	}

	/**
	 * Asks all pending requests within this queue to terminate.
	 */
	public void cancelPendingRequests() {
		for (Enumeration enumeration = getPendingEntries().elements(); enumeration.hasMoreElements();) {
			Entry entry = (Entry) enumeration.nextElement();
			// Only flags the request as cancelled; the entry stays in the queue with its current
			// status.
			entry.getHttpRequest().setCancelled(true);
		}
	}

    /* (non-Javadoc)
     * @see com.eldevex.common.sdk.org.metova.mobile.persistence.mako.SerialObject#getSerialId()
     */
    public String getSerialId() {
        return this.serialId;
    }

    /* (non-Javadoc)
     * @see com.eldevex.common.sdk.org.metova.mobile.persistence.mako.SerialObject#setSerialId(java.lang.String)
     */
    public void setSerialId(String id) {
        this.serialId = id;        
    }

	
}
