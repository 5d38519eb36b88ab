/*
 * Describes a queue by name, numeric uid and type, which may be transient, persistent or direct.
 * The two shorter constructors default to persistent and take the uid from a UID object's id. JSON
 * serialization stores all three fields, and deserialize requires every one of them.
 */
package com.eldevex.common.sdk.org.metova.mobile.net.queue;

import com.eldevex.common.sdk.org.json.javame.JSONObject;
import com.eldevex.common.sdk.org.metova.mobile.persistence.UID;
import com.eldevex.common.sdk.org.metova.mobile.persistence.mako.SerialObject;

/**
 * <p>
 * This class represents the unique ID of a queue, along with its name and
 * type.
 * </p>
 */
public class QueueDefinition implements SerialObject{


    /**
     * This is the type HttpCallback.erroredAttempt treats as not to be retried, so a failed direct
     * request is never re-queued.
     */
    public final static int DIRECT_TYPE = 3;
    
    public final static int QUEUE_TYPE_TRANSIENT = 1;
    public final static int QUEUE_TYPE_PERSISTENT = 2;
    
    public static final String KEY_NAME = "name";
    public static final String KEY_UID = "uid";
    public static final String KEY_TYPE = "type";
    
	private String name;
	private long uid;
	private int type;
	
	private String serialId;
    
	/**
	 * Leaves name null, uid 0 and type 0 until deserialize runs; 0 matches none of the type
	 * constants.
	 */
	public QueueDefinition() {
	}
	public QueueDefinition(String name, UID uid) {
		this(name, uid, QUEUE_TYPE_PERSISTENT);
	}

	public QueueDefinition(String name, UID uid, int type) {
		// The UID object is reduced to its long id, which is all that is kept or serialized.
		this(name, uid.getId(), type);
	}

	public QueueDefinition(String name, long uid, int type) {
		setName(name);
		setUid(uid);
		setType(type);
	}

	public String toString() {
		return "QueueId name[" + getName() + "], id[" + getUid() + "]";
	}

	public String getName() {
		return name;
	}

	private void setName(String name) {
		this.name = name;
	}

	public long getUid() {
		return uid;
	}

	private void setUid(long uid) {
		this.uid = uid;
	}

    public int getType() {
        return type;
    }

    /**
     * Only the type can change after construction; name and uid have private setters.
     */
    public void setType(int type) {
        this.type = type;
    }
	
	/* (non-Javadoc)
     * @see com.eldevex.common.sdk.org.metova.mobile.persistence.mako.SerialObject#serialize()
     */
    public JSONObject serialize() throws Exception {
        JSONObject jso = new JSONObject();
        jso.put(KEY_NAME, getName());
        jso.put(KEY_TYPE, getType());
        jso.put(KEY_UID, getUid());
        
        return jso;
    }
    /* (non-Javadoc)
     * @see com.eldevex.common.sdk.org.metova.mobile.persistence.mako.SerialObject#deserialize(com.eldevex.common.sdk.org.json.javame.JSONObject)
     */
    public void deserialize(JSONObject jso) throws Exception {
        
        setName(jso.getString(KEY_NAME));
        // getString, getInt and getLong throw if their key is missing, so all three fields must be
        // present.
        setType(jso.getInt(KEY_TYPE));
        setUid(jso.getLong(KEY_UID));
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
