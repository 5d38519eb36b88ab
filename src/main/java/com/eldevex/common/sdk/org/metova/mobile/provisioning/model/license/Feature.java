package com.eldevex.common.sdk.org.metova.mobile.provisioning.model.license;

import com.eldevex.common.sdk.org.json.javame.JSONObject;
import com.eldevex.common.sdk.org.metova.mobile.persistence.mako.SerialObject;

/**
 * This is the <code>serialObject</code> representation of a feature.
 * 
 */
public class Feature implements SerialObject {
    /*
     * Constants
     */
    private static String STRING_CODE = "STRING_CODE";
    /**
     * These strings are the keys inside the stored serial object. Changing them makes previously
     * stored features unreadable.
     */
    private static String STRING_NAME = "STRING_NAME";
    private static String STRING_DESCRIPTION = "STRING_DESCRIPTION";

    /*
     * Private Members
     */
    private String code;
    private String name;
    private String description;
    private String serialId;

    /**
     * @param code the code to set
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * getString requires all three keys. A feature stored with a null field may lack that key and
     * fail to load.
     */
    public void deserialize(JSONObject jsonObject) throws Exception {
        setName(jsonObject.getString(STRING_NAME));
        setDescription(jsonObject.getString(STRING_DESCRIPTION));
        setCode(jsonObject.getString(STRING_CODE));
    }

    public String getSerialId() {
        return serialId;
    }

    public JSONObject serialize() throws Exception {
        JSONObject obj = new JSONObject();

        obj.put(STRING_CODE, getCode());
        obj.put(STRING_DESCRIPTION, getDescription());
        obj.put(STRING_NAME, getName());

        return obj;
    }

    public void setSerialId(String s) {
        this.serialId = s;
    }
}
