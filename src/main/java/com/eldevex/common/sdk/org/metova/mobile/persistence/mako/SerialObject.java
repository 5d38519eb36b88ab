package com.eldevex.common.sdk.org.metova.mobile.persistence.mako;

import com.eldevex.common.sdk.org.json.javame.JSONObject;

/**
 * A <code>SerialObject</code> provide the ability to serialize their fields to a JSON object that
 * can be saved and reconstructed via a deserialization method implemented by the subclass.
 * 
 *  
 */
public interface SerialObject {
    /**
     * Serializes the object's fields to JSON representation.
     * 
     * @return A <code>JSONObject</code> containing the serialized object.
     * @throws Exception
     */
    public JSONObject serialize() throws Exception;

    /**
     * Deserializes the JSON object held within a <code>JSONObject</code> into the object's fields.
     * 
     * @param obj A <code>JSONObject</code> containing the serialized object.
     * @throws Exception
     */
    public void deserialize(JSONObject obj) throws Exception;

    /**
     * Returns a unique identifier assigned to a <code>SerialObject</code> instance.
     * 
     * @return The unique identifier
     */
    public String getSerialId();

    /**
     * Sets a unique identifier assigned to a <code>SerialObject</code> instance.
     */
    public void setSerialId(String serialId);
}
