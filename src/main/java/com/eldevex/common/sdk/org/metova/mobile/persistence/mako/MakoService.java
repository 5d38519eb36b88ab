package com.eldevex.common.sdk.org.metova.mobile.persistence.mako;

import com.eldevex.common.sdk.org.json.javame.JSONArray;
import com.eldevex.common.sdk.org.json.javame.JSONObject;
import com.eldevex.common.sdk.org.metova.mobile.util.Base64;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The <code>MakoService</code> provides the static interface to acquire both serialized and
 * deserialized representations of objects.
 * 
 * @see AbstractMakoStore
 *  
 */
public class MakoService {
    /**
     * Keys of the envelope written for each SerialObject. getObject treats any JSONObject that
     * holds KEY_MAKO_VERSION as a SerialObject.
     */
    public static final String KEY_MAKO_VERSION = "makoVersion";
    public static final String KEY_UID = "uid";
    public static final String KEY_SERIAL = "serial";
    public static final String KEY_CLAZZ = "clazz";

    /*
     * class static variables
     */
    public static final long MAKO_VERSION = 1L;

    /**
     * Returns a serialized object (primitive, <code>JSONArray</code>, or
     * <code>JSONObject</code>) from an <code>Object</code>. If you pass in a
     * <code>SerialObject</code>, it will be serialized to a <code>JSOnObject</code>.
     * Other objects are returned unchanged.
     * 
     * @param obj Object to serialize.
     * @return A primitive, <code>JSONArray</code>, or <code>JSONObject</code>
     * @throws Exception
     */
    public static Object serialize(Object obj) throws Exception {
        // null pointer objects must return null...
        if (obj == null) {
            return null;
        }

        // Values of other types, such as String, Long or Boolean, are returned unchanged for the
        // JSON library to store as they are.
        Object ret = obj;
        if (obj instanceof SerialObject) {
            ret = serialize((SerialObject) obj);
        } else if (obj instanceof Vector) {
            ret = serialize((Vector) obj);
        } else if (obj instanceof Object[]) {
            ret = serialize((Object[]) obj);
        } else if (obj instanceof Hashtable) {
            ret = serialize((Hashtable) obj);
        } else if (obj instanceof byte[]) {
            ret = serialize((byte[]) obj);
        }

        return ret;
    }

    /**
     * Returns a serialized representation of a <code>SerialObject</code>.
     * 
     * @param obj A <code>SerialObject</code> to serialize.
     * @return A <code>JSONObject</code> containing the serialized <code>SerialObject</code>
     * @throws Exception
     */
    public static JSONObject serialize(SerialObject obj) throws Exception {
        // Produces an envelope such as
        // {"makoVersion":1,"clazz":"...Feature","uid":"x","serial":{...}}. The uid is null for an
        // object that has not yet been given an id.
        JSONObject jsonObject = new JSONObject();

        // serialize the mako version
        jsonObject.put(KEY_MAKO_VERSION, MAKO_VERSION);
        // serialize the class type
        jsonObject.put(KEY_CLAZZ, obj.getClass().getName());
        // serialize the unique identifier
        jsonObject.put(KEY_UID, obj.getSerialId());
        // serialize the object data
        jsonObject.put(KEY_SERIAL, obj.serialize());

        return jsonObject;
    }

    /**
     * Returns a serialized representation of a <code>byte[]</code>.
     * 
     * @param bytes A <code>byte[]</code> to serialize.
     * @return A Base64 <code>String</code> of the <code>byte[]</code>, or null if it is empty
     * @throws Exception
     */
    public static String serialize(byte[] bytes) throws Exception {
        //Nullpointer object should be converted to null
        String serialized = null;
        // Both a null array and an empty array give null, so getByteArray returns null rather than
        // an empty array for either.
        if (bytes != null && bytes.length != 0) {
            serialized = new String(Base64.encode(bytes), "UTF-8");
        }

        return serialized;
    }

    /**
     * Returns a serialized representation of a <code>Vector</code>.
     * 
     * @param v A <code>Vector</code> to serialize.
     * @return A <code>JSONArray</code> containing the serialized <code>Vector</code>
     * @throws Exception
     */
    public static JSONArray serialize(Vector v) throws Exception {
        JSONArray json = null;
        // An empty Vector serializes to null, not an empty JSONArray. Hashtable and Object[]
        // follow the same rule.
        if (v != null && !v.isEmpty()) {
            json = new JSONArray();
            int size = v.size();
            for (int i = 0; i < size; i++) {
                Object obj = v.elementAt(i);
                json.put(serialize(obj));
            }
        }
        return json;
    }

    /**
     * Returns a serialized representation of a <code>Hastable</code>.
     * 
     * @param h A <code>Hashtable</code> to serialize.
     * @return A <code>JSONObject</code> containing the serialized <code>Hastable</code>
     * @throws Exception
     */
    public static JSONObject serialize(Hashtable h) throws Exception {
        JSONObject json = null;
        if (h != null && !h.isEmpty()) {
            json = new JSONObject();

            Enumeration keys = h.keys();

            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                Object value = h.get(key);
                json.put(key, serialize(value));
            }
        }
        return json;
    }

    /**
     * Returns a serialized representation of an <code>Object[]</code>.
     * 
     * @param arr A <code>Object[]</code> to serialize.
     * @return A <code>JSONArray</code> containing the serialized <code>Object[]</code>
     * @throws Exception
     */
    public static JSONArray serialize(Object[] arr) throws Exception {
        JSONArray json = null;
        if (arr != null && arr.length != 0) {
            json = new JSONArray();

            int len = arr.length;
            for (int i = 0; i < len; i++) {
                json.put(serialize(arr[i]));
            }
        }

        return json;
    }

    /**
     * Returns a deserialized <code>SerialObject</code> representation of it's
     * serialized <code>String</code> version.
     * 
     * @param obj Serialized <code>SerialObject</code> String
     * @return A <code>SerialObject</code> instance.
     * @throws Exception
     */
    public static SerialObject getSerialObject(String obj) throws Exception {
        return getSerialObject(new JSONObject(obj));
    }

    /**
     * Returns the unique identifier assigned to a serialized object.
     * 
     * @param obj A serialized <code>SerialObject</code> String
     * @return The unique identifier
     * @throws Exception
     */
    public static String getSerialObjectId(String obj) throws Exception {
        // getString throws when the uid key is absent. Callers turn that into
        // IllegalStateException.
        JSONObject json = new JSONObject(obj);
        return json.getString(KEY_UID);
    }

    /**
     * Returns a deserialized <code>SerialObject</code> representation of it's
     * serialized <code>JSONObject</code> version.
     * 
     * @param json A <code>JSONObject</code>
     * @return A <code>SerialObject</code> instance.
     * @throws Exception
     */
    public static SerialObject getSerialObject(JSONObject json) throws Exception {
        SerialObject obj = null;

        // get the class type for the serial object to create an instance...
        String clazz = json.getString(KEY_CLAZZ);

        // The named class must have a public no-argument constructor. Stored data records the
        // class name, so renaming or moving a SerialObject class makes its existing entries
        // unreadable.
        obj = (SerialObject) Class.forName(clazz).newInstance();

        // Both uid and serial are optional, and an absent one leaves the new instance's default in
        // place.
        if (json.has(KEY_UID)) {
            obj.setSerialId(json.getString(KEY_UID));
        }

        // now deserialize the object...
        if (json.has(KEY_SERIAL)) {
            obj.deserialize(json.getJSONObject(KEY_SERIAL));
        }

        return obj;
    }

    /**
     * Returns a deserialized version of a <code>Object</code> that has be serialized (no pun
     * intended). If it is a serialized <code>SerialObject</code>, then it returns the instance.
     * Other objects are returned unchanged.
     * 
     * @param obj A serialized <code>Object</code>
     * @return Deserialized <code>Object</code>.
     */
    public static Object getObject(Object obj) throws Exception {
        if (obj == null) {
            return null;
        }

        Object ret = obj;
        // A nested JSONObject without the version key comes back as a Hashtable. A Hashtable whose
        // keys include "makoVersion" would therefore be read back as a SerialObject.
        if (obj instanceof JSONObject) {
            JSONObject json = (JSONObject) obj;
            if (json.has(KEY_MAKO_VERSION)) {
                ret = getSerialObject(json);
            } else {
                ret = getHashtable(json);
            }
        } else if (obj instanceof JSONArray) {
            // Arrays always come back as Object[], never as Vector. Callers that stored a Vector
            // must convert it themselves or call getVector.
            ret = getArray((JSONArray) obj);
        }

        return ret;
    }

    /**
     * Returns a deserialized <code>byte[]</code> from a serialized byte array (String).
     * 
     * @param str Serialized byte array.
     * @return <code>byte[]</code>
     * @throws Exception
     */
    public static byte[] getByteArray(String str) throws Exception {
        byte[] bytes = null;
        if (str != null && str.length() != 0) {
            bytes = Base64.decode(str.getBytes("UTF-8"));
        }
        return bytes;
    }

    /**
     * Returns a <code>Vector</code> from a serialized <code>JSONArray</code>.
     * 
     * @param arr Serialized <code>JSONArray</code>
     * @return A <code>Vector</code>
     * @throws Exception
     */
    public static Vector getVector(JSONArray arr) throws Exception {
        Vector v = null;
        if (arr != null && arr.length() != 0) {
            v = new Vector();
            int len = arr.length();
            for (int i = 0; i < len; i++) {
                Object obj = arr.get(i);
                v.addElement(getObject(obj));
            }
        }
        return v;
    }

    /**
     * Returns a <code>Hastable</code> from a serialized <code>JSONObject</code>.
     * 
     * @param obj Serialized <code>JSONObject</code>
     * @return A <code>Hastable</code>
     * @throws Exception
     */
    public static Hashtable getHashtable(JSONObject obj) throws Exception {
        // Unlike the other readers, an empty JSONObject gives an empty Hashtable, not null.
        if (obj == null)
            return null;
        Hashtable ret = new Hashtable();

        Enumeration enumeration = obj.keys();
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            Object value = getObject(obj.get(key));
            ret.put(key, value);
        }

        return ret;
    }

    /**
     * Returns an <code>Object[]</code> from a serialized <code>JSONArray</code>.
     * 
     * @param arr
     *            Serialized <code>JSONArray</code>
     * @return An <code>Object[]</code>
     * @throws Exception
     */
    public static Object[] getArray(JSONArray arr) throws Exception {
        Object[] objs = null;
        if (arr != null && arr.length() != 0) {
            int len = arr.length();
            objs = new Object[len];
            for (int i = 0; i < len; i++) {
                Object obj = arr.get(i);
                objs[i] = getObject(obj);
            }
        }
        return objs;
    }

}
