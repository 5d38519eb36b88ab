package com.eldevex.common.sdk.org.metova.mobile.provisioning.model.license;

/**
 * <code>LicenseType</code>
 * 
 */
public class LicenseType {
    /**
     * Trial license.
     */
    public static final String TRIAL = "TRIAL";

    /**
     * Limited license.
     */
    public static final String LIMITED = "LIMITED";

    /**
     * Full license.
     */
    public static final String FULL = "FULL";

}
