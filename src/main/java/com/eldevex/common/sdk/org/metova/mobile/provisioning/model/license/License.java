/*
 * Holds one license's attributes and converts them to and from a JSONObject. serialize writes
 * every field under its key, and deserialize reads the same keys back, using strict get calls for
 * the booleans and longs and optional lookups for the strings, so the two methods must stay in
 * step. The features array is passed through MakoService, which wraps each Feature with its class
 * name so it can be rebuilt on load.
 */
package com.eldevex.common.sdk.org.metova.mobile.provisioning.model.license;

import com.eldevex.common.sdk.org.json.javame.JSONObject;
import com.eldevex.common.sdk.org.metova.mobile.persistence.mako.MakoService;

/**
 * The <code>License</code> represents a server side <code>License</code>.
 * 
 */
public class License implements com.eldevex.common.sdk.org.metova.mobile.license.License {

    /*
     * class static variables
     */
    private static String STRING_LICENSETYPE = "STRING_LICENSETYPE";
    /**
     * Each key name is shared by serialize and deserialize; changing a value here means data
     * already stored under the old name is no longer found when it is read back.
     */
    private static String LONG_STARTDATE = "LONG_STARTDATE";
    private static String LONG_EXPIRATIONDATE = "LONG_EXPIRATIONDATE";
    private static String BOOL_PERPETUAL = "BOOL_PERPETUAL";
    private static String STRING_BASEVERSION = "STRING_BASEVERSION";
    private static String STRING_MAXIMUMVERSION = "STRING_MAXIMUMVERSION";
    private static String STRING_CODE = "STRING_CODE";
    private static String STRING_NAME = "STRING_NAME";
    private static String STRING_AGREEMENTCODE = "STRING_AGREEMENTCODE";
    private static String FEATURES_FEATURES = "FEATURES_FEATURES";

    /*
     * class private variables
     */
    // private ID to identify the unique instance of the license
    private String serialId;

    /*
     * license attributes
     */
    private String licenseType;
    private long startDate;
    private long expirationDate;
    private boolean perpetual;
    private String baseVersion;
    private String maximumVersion;
    private String code;
    private String name;
    private String agreementCode;
    private Feature[] features;
    /**
     * This id is a separate numeric value carried in the JSON under its own key; it is not the
     * store identifier returned by getSerialId.
     */
    private static String LONG_ID = "LONG_ID";
    private long id;
    private static String BOOL_ENABLED = "BOOL_ENABLED";
    private boolean enabled;
    private static String STRING_EXTERNALID = "STRING_EXTERNALID";
    private String externalId;

    public String getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public boolean isPerpetual() {
        return perpetual;
    }

    public void setPerpetual(boolean perpetual) {
        this.perpetual = perpetual;
    }

    public String getBaseVersion() {
        return baseVersion;
    }

    public void setBaseVersion(String baseVersion) {
        this.baseVersion = baseVersion;
    }

    public String getMaximumVersion() {
        return maximumVersion;
    }

    public void setMaximumVersion(String maximumVersion) {
        this.maximumVersion = maximumVersion;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAgreementCode() {
        return agreementCode;
    }

    public void setAgreementCode(String agreementCode) {
        this.agreementCode = agreementCode;
    }

    public Feature[] getFeatures() {
        return features;
    }

    public void setFeatures(Feature[] features) {
        this.features = features;
    }

    /**
     * Returns the unique id of this <code>License</code>.
     * 
     * @return The unique id
     */
    public long getId() {
        return id;
    }

    /**
     * Set the unique id for this <code>License</code>.
     * 
     * @param id The unique id
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns true if this <code>License</code> is enabled.
     * 
     * @return Enabled flag
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Set to true to enable this <code>License</code>
     * 
     * @param enabled Enabled flag
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the external id of the server-side <code>License</code>.
     *
     * @return external id
     */
    public String getExternalId() {
        return externalId;
    }

    /**
     * Set the external id of the server-side <code>License</code>.
     *
     * @param externalId external id
     */
    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    /**
     * The two booleans and three longs are read with get calls, which throw when the key is
     * absent, so a record missing any of them fails to load; the string fields use optString with
     * a null default and simply come back null when absent.
     */
    public void deserialize(JSONObject obj) throws Exception {
        setEnabled(obj.getBoolean(BOOL_ENABLED));
        setPerpetual(obj.getBoolean(BOOL_PERPETUAL));

        // optJSONArray yields null when the key is missing, and MakoService.getArray returns null
        // for a null or zero-length array, so features stays null in both cases; otherwise each
        // element is passed to MakoService.getObject.
        Object[] featuresArray = MakoService.getArray(obj.optJSONArray(FEATURES_FEATURES));
        Feature[] features = null;
        if (featuresArray != null) {
            features = new Feature[featuresArray.length];
            for (int i = 0; i < featuresArray.length; i++) {
                // The cast relies on each element being a JSONObject that carries the makoVersion
                // key, which makes getObject rebuild it as the class named in its clazz entry; an
                // element without that key becomes a Hashtable and the cast throws
                // ClassCastException.
                features[i] = (Feature) featuresArray[i];
            }
        }

        setFeatures(features);
        setExpirationDate(obj.getLong(LONG_EXPIRATIONDATE));
        setId(obj.getLong(LONG_ID));
        setStartDate(obj.getLong(LONG_STARTDATE));
        setAgreementCode(obj.optString(STRING_AGREEMENTCODE, null));
        setBaseVersion(obj.optString(STRING_BASEVERSION, null));
        setCode(obj.optString(STRING_CODE, null));
        setExternalId(obj.optString(STRING_EXTERNALID, null));
        setLicenseType(obj.optString(STRING_LICENSETYPE, null));
        setMaximumVersion(obj.optString(STRING_MAXIMUMVERSION, null));
        setName(obj.optString(STRING_NAME, null));
    }

    public String getSerialId() {
        // a fixed id, so only one license is kept in the store
        return "app_license_object";
    }

    public JSONObject serialize() throws Exception {
        JSONObject obj = new JSONObject();

        obj.put(BOOL_ENABLED, isEnabled());
        obj.put(BOOL_PERPETUAL, isPerpetual());
        // MakoService.serialize turns each Feature into a JSONObject holding makoVersion, clazz,
        // uid and its own serialize output, which is what deserialize needs to rebuild it; a null
        // or zero-length array serializes to null, so a license saved with new Feature[0] loads
        // back with getFeatures() returning null.
        obj.put(FEATURES_FEATURES, MakoService.serialize(getFeatures()));
        obj.put(LONG_EXPIRATIONDATE, getExpirationDate());
        obj.put(LONG_ID, getId());
        obj.put(LONG_STARTDATE, getStartDate());
        obj.put(STRING_AGREEMENTCODE, getAgreementCode());
        obj.put(STRING_BASEVERSION, getBaseVersion());
        obj.put(STRING_CODE, getCode());
        obj.put(STRING_EXTERNALID, getExternalId());
        obj.put(STRING_LICENSETYPE, getLicenseType());
        obj.put(STRING_MAXIMUMVERSION, getMaximumVersion());
        obj.put(STRING_NAME, getName());

        return obj;
    }

    public void setSerialId(String s) {
        this.serialId = s;
    }
}
