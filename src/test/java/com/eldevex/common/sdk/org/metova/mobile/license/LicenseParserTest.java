/*
 * Checks LicenseParser on license XML that uses the model namespace. Fields are read from that
 * namespace, a nested unknown element is passed over, agreement features are collected, and the
 * start date's text is copied into the callback object. The parsed License is then serialized with
 * MakoService and read back, to check that the nested Feature array survives. A second test feeds
 * the same shape without the namespace and expects an XmlPullParserException.
 */
package com.eldevex.common.sdk.org.metova.mobile.license;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.eldevex.common.sdk.org.metova.mobile.persistence.mako.MakoService;
import com.eldevex.common.sdk.org.metova.mobile.provisioning.model.license.License;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class LicenseParserTest {

    /**
     * Holds an unknown m:ignored element with its own child, placed before the agreement. Parsing
     * must skip it and still reach the agreement code and both features. The perpetual value is
     * upper-case TRUE.
     */
    private static final String LICENSE = "<response xmlns:m=\"http://metova.org/model\">"
            + "<m:license><m:licenseType>SUBSCRIPTION</m:licenseType><m:perpetual>TRUE</m:perpetual>"
            + "<m:startDate>2026-01-02T03:04:05</m:startDate><m:expirationDate>2027-01-02T03:04:05</m:expirationDate>"
            + "<m:baseVersion><m:name>2.1</m:name></m:baseVersion><m:ignored><m:x>1</m:x></m:ignored></m:license>"
            + "<agreement><code>plan-a</code><features><feature><code>blk</code><name>Blocking</name><description>b</description></feature>"
            + "<feature><code>cid</code><name>Caller ID</name><description>c</description></feature></features></agreement></response>";

    @Test
    public void parsesNamespacedLicenseAndRoundTripsThroughMako() throws Exception {
        JSONObject callback = new JSONObject();
        License license = LicenseParser.parseLicense(LICENSE.getBytes("UTF-8"), callback);

        assertEquals("SUBSCRIPTION", license.getLicenseType());
        assertTrue(license.isPerpetual());
        assertEquals("2.1", license.getBaseVersion());
        assertEquals("plan-a", license.getAgreementCode());
        assertEquals(2, license.getFeatures().length);
        assertEquals("2026-01-02T03:04:05", callback.getString("startDate"));
        // The dates are compared as numbers, so both texts must have been turned into times, with
        // the expiration later than the start.
        assertTrue(license.getExpirationDate() > license.getStartDate());

        // Stored and read back as the app's license store does: nested features come back as
        // Feature objects.
        String stored = MakoService.serialize(license).toString();
        // The cast and the reads of the features would fail if deserializing did not rebuild them
        // as Feature objects.
        License back = (License) MakoService.getSerialObject(stored);
        assertEquals("plan-a", back.getAgreementCode());
        assertEquals("Blocking", back.getFeatures()[0].getName());
        assertEquals("cid", back.getFeatures()[1].getCode());
        assertEquals(license.getStartDate(), back.getStartDate());
    }

    @Test
    public void rejectsLicenseElementsOutsideTheModelNamespace() throws Exception {
        String plain = "<response><license><licenseType>X</licenseType></license></response>";
        try {
            LicenseParser.parseLicense(plain.getBytes("UTF-8"), new JSONObject());
            // Reached only if parsing accepted the plain elements, and then the test fails.
            fail("a license without the model namespace must be refused");
        } catch (XmlPullParserException expected) {
        }
    }
}
