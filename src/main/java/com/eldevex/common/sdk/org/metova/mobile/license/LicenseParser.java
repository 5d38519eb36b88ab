/*
 * Builds license model objects (a License, a list of LicenseNotification, or a
 * LicenseServiceConfiguration) from XML response bytes. Each public byte[] method moves a new pull
 * parser to the root tag and hands it to a private method. That method requires a response root,
 * walks its children and skips any it does not know. While a license is read, each value is also
 * copied as text into the caller's JSONObject, and storedLicenseToJSON builds a similar object
 * from a stored License.
 */
package com.eldevex.common.sdk.org.metova.mobile.license;

import com.eldevex.common.sdk.m.java.util.ArrayList;
import com.eldevex.common.sdk.m.java.util.List;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.mobile.provisioning.model.license.Feature;
import com.eldevex.common.sdk.org.metova.mobile.provisioning.model.license.License;
import com.eldevex.common.sdk.org.metova.mobile.provisioning.model.license.LicenseNotification;
import com.eldevex.common.sdk.org.metova.mobile.provisioning.model.license.LicenseServiceConfiguration;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.sdk.org.metova.mobile.util.time.XsdDateFormat;
import com.eldevex.common.sdk.org.xmlpull.v1.wrapper.XmlPullParserWrapper;
import com.eldevex.common.sdk.org.xmlpull.v1.wrapper.XmlPullWrapperFactory;
import com.eldevex.common.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LicenseParser {

    /**
     * Passed to require for elements that carry no namespace: response, agreement, notification
     * and their children.
     */
    private static final String NS = "";
    private static final String RESPONSE_ELEMENT = "response";
    private static final String LICENSE_SERVICE_CONFIGURATION_ELEMENT = "licenseServiceConfiguration";
    private static final String LICENSE_ELEMENT = "license";
    private static final String AGREEMENT_ELEMENT = "agreement";
    private static final String NOTIFICATIONS_ELEMENT = "notifications";
    private static final String NOTIFICATION_ELEMENT = "notification";
    private static final String METOVA_CONFIGURATION_NS = "http://metova.org/model";

    public static License parseLicense(final byte[] xml, JSONObject callbackObject)
            throws XmlPullParserException, IOException, JSONException {
        // A new parser is made for each call, so the static methods share no parser state.
        final XmlPullParserWrapper parser = XmlPullWrapperFactory.newInstance().newPullParserWrapper();
        final InputStream stream = new ByteArrayInputStream(xml);
        // The bytes are always decoded as UTF-8, whatever encoding the XML declaration names.
        parser.setInput(new InputStreamReader(stream, "UTF-8"));
        // Moves to the root start tag, which each private parse method requires as its first step.
        // It throws if the document starts with text other than whitespace.
        parser.nextTag();
        return parseLicense(parser, callbackObject);
    }

    public static List parseNotifications(final byte[] xml) throws XmlPullParserException, IOException {
        final XmlPullParserWrapper parser = XmlPullWrapperFactory.newInstance().newPullParserWrapper();
        final InputStream stream = new ByteArrayInputStream(xml);
        parser.setInput(new InputStreamReader(stream, "UTF-8"));
        parser.nextTag();
        return parseNotifications(parser);
    }

    public static LicenseServiceConfiguration parseLicenseServiceConfiguration(final byte[] xml)
            throws XmlPullParserException, IOException {
        final XmlPullParserWrapper parser = XmlPullWrapperFactory.newInstance().newPullParserWrapper();
        final InputStream stream = new ByteArrayInputStream(xml);
        parser.setInput(new InputStreamReader(stream, "UTF-8"));
        parser.nextTag();
        return parseLicenseServiceConfigurationResponse(parser);
    }

    /**
     * License and agreement children both fill the same License, so a second license element
     * overwrites values from the first. A response with neither yields a License with default
     * fields.
     */
    private static License parseLicense(final XmlPullParserWrapper parser, JSONObject callbackObject)
            throws XmlPullParserException, IOException, JSONException {
        // Throws XmlPullParserException unless the root is a response element in the empty
        // namespace.
        parser.require(XmlPullParser.START_TAG, NS, RESPONSE_ELEMENT);
        final License license = new License();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if (Text.equals(LICENSE_ELEMENT, parser.getName())) {
                parseLicenseXml(license, parser, callbackObject);
            } else if (Text.equals(AGREEMENT_ELEMENT, parser.getName())) {
                parseAgreement(license, parser, callbackObject);
            }
            else {
                parser.skipSubTree();
            }
        }

        // Reaching here means nextTag returned the response end tag, and require confirms it.
        parser.require(XmlPullParser.END_TAG, NS, RESPONSE_ELEMENT);

        return license;
    }

    private static List parseNotifications(final XmlPullParserWrapper parser)
            throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NS, RESPONSE_ELEMENT);
        // The list is empty rather than null when the response has no notifications element.
        final List notifications = new ArrayList();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if (Text.equals(NOTIFICATIONS_ELEMENT, parser.getName())) {
                // Every child of notifications is handed to parseNotification, whose require
                // throws on any element not named notification. The inner loop ends on the
                // notifications end tag.
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    notifications.add(parseNotification(parser));
                }
            } else {
                parser.skipSubTree();
            }
        }
        parser.require(XmlPullParser.END_TAG, NS, RESPONSE_ELEMENT);
        return notifications;
    }

    private static LicenseServiceConfiguration parseLicenseServiceConfigurationResponse(
            final XmlPullParserWrapper parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NS, RESPONSE_ELEMENT);
        LicenseServiceConfiguration licenseServiceConfiguration = new LicenseServiceConfiguration();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if (Text.equals(LICENSE_SERVICE_CONFIGURATION_ELEMENT, parser.getName())) {
                // A later licenseServiceConfiguration element replaces an earlier one, and without
                // any the default-constructed object is returned.
                licenseServiceConfiguration = parseLicenseServiceConfigurationXml(parser);
            } else {
                parser.skipSubTree();
            }
        }
        parser.require(XmlPullParser.END_TAG, NS, RESPONSE_ELEMENT);
        return licenseServiceConfiguration;
    }

    private static void parseLicenseXml(final License license, final XmlPullParserWrapper parser, JSONObject callbackObject)
            throws XmlPullParserException, IOException, JSONException {
        // The license element itself must be in METOVA_CONFIGURATION_NS, unlike its response
        // parent.
        parser.require(XmlPullParser.START_TAG, METOVA_CONFIGURATION_NS, LICENSE_ELEMENT);

        while (parser.nextTag() == XmlPullParser.START_TAG) {
            // A null name lets require accept any element name, but a child from another namespace
            // still throws.
            parser.require(XmlPullParser.START_TAG, METOVA_CONFIGURATION_NS, null);
            if (Text.equals("licenseType", parser.getName())) {
                String licenseType = parser.nextText();
                license.setLicenseType(licenseType);
                // callbackObject must be non-null, and each value is put under the same key as its
                // element name.
                callbackObject.put("licenseType", licenseType);
            } else if (Text.equals("perpetual", parser.getName())) {
                String perpetual = parser.nextText();
                // The check ignores case: "True" lowercases to "true" and sets perpetual, while
                // "yes" or empty text sets false. The callback receives the normalized string.
                if(Text.equals(perpetual.toLowerCase(), "true")) {
                    license.setPerpetual(true);
                    callbackObject.put("perpetual", "true");
                }
                else {
                    license.setPerpetual(false);
                    callbackObject.put("perpetual", "false");
                }
            } else if (Text.equals("startDate", parser.getName())) {
                String startDate = parser.nextText();
                // The license keeps the value converted by XsdDateFormat, while the callback keeps
                // the original text.
                license.setStartDate(XsdDateFormat.fromXsdDateTime(startDate).getTime());
                callbackObject.put("startDate", startDate);
            } else if (Text.equals("expirationDate", parser.getName())) {
                String expirationDate = parser.nextText();
                license.setExpirationDate(XsdDateFormat.fromXsdDateTime(expirationDate).getTime());
                callbackObject.put("expirationDate", expirationDate);
            } else if (Text.equals("baseVersion", parser.getName())) {
                // baseVersion holds child elements, not text, and only its name child is kept. It
                // is null when absent, in which case JSONObject.put removes the key instead of
                // storing it.
                String baseVersion = parseBaseVersionName(parser);
                license.setBaseVersion(baseVersion);
                callbackObject.put("baseVersion", baseVersion);
            } else if (Text.equals("maximumVersion", parser.getName())) {
                String maximumVersion = parseMaximumVersionName(parser);
                license.setMaximumVersion(maximumVersion);
                callbackObject.put("maximumVersion", maximumVersion);
            } else if (Text.equals("code", parser.getName())) {
                String code = parser.nextText();
                license.setCode(code);
                // License code and agreement code share the callback key code, so whichever
                // element comes later in the document wins.
                callbackObject.put("code", code);
            } else if (Text.equals("name", parser.getName())) {
                String name = parser.nextText();
                license.setName(name);
                callbackObject.put("name", name);
            } else {
                // Unknown children in the model namespace are skipped with their whole subtree.
                parser.skipSubTree();
            }
        }

        parser.require(XmlPullParser.END_TAG, METOVA_CONFIGURATION_NS, LICENSE_ELEMENT);
    }

    private static void parseAgreement(final License license, final XmlPullParserWrapper parser, JSONObject callbackObject)
            throws XmlPullParserException, IOException, JSONException {
        parser.require(XmlPullParser.START_TAG, NS, AGREEMENT_ELEMENT);
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            // Agreement children must have no namespace, and a namespaced one throws here.
            parser.require(XmlPullParser.START_TAG, NS, null);
            if (Text.equals("code", parser.getName())) {
                String code = parser.nextText();
                license.setAgreementCode(code);
                callbackObject.put("code", code);
            } else if (Text.equals("features", parser.getName())) {
                // FeaturesParser returns null for a features element with no feature child, and
                // then neither the license nor the callback gets features.
                final List features = FeaturesParser.parseFeatures(parser);
                if (features != null) {
                    Feature[] featureList = new Feature[features.size()];
                    // Copies the parsed list into an array of the same size for setFeatures.
                    features.toArray(featureList);
                    license.setFeatures(featureList);
                    JSONArray jsonFeatureList = new JSONArray();
                    for(Feature currentFeature : featureList) {
                        // Each feature goes into the JSON array as its toString text, not as a
                        // nested object.
                        jsonFeatureList.put(currentFeature.toString());
                    }
                    callbackObject.put("features", jsonFeatureList);
                }
            } else {
                parser.skipSubTree();
            }
        }
        parser.require(XmlPullParser.END_TAG, NS, AGREEMENT_ELEMENT);
    }

    private static LicenseNotification parseNotification(final XmlPullParserWrapper parser)
            throws XmlPullParserException, IOException {
        // Each notification starts as a new object, so fields absent from the XML stay at
        // LicenseNotification's defaults.
        parser.require(XmlPullParser.START_TAG, NS, NOTIFICATION_ELEMENT);
        final LicenseNotification serverNotification = new LicenseNotification();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            parser.require(XmlPullParser.START_TAG, NS, null);
            if (Text.equals("id", parser.getName())) {
                // Long.parseLong throws NumberFormatException on empty or non-numeric text, which
                // aborts the whole notifications parse.
                serverNotification.setId(new Long(Long.parseLong(parser.nextText())));
            } else if (Text.equals("externalId", parser.getName())) {
                serverNotification.setExternalId(parser.nextText());
            } else if (Text.equals("notice", parser.getName())) {
                serverNotification.setNotice(parser.nextText());
            } else {
                parser.skipSubTree();
            }
        }
        parser.require(XmlPullParser.END_TAG, NS, NOTIFICATION_ELEMENT);
        return serverNotification;
    }

    private static LicenseServiceConfiguration parseLicenseServiceConfigurationXml(
            final XmlPullParserWrapper parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, METOVA_CONFIGURATION_NS, LICENSE_SERVICE_CONFIGURATION_ELEMENT);

        LicenseServiceConfiguration serverConfiguration = new LicenseServiceConfiguration();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            parser.require(XmlPullParser.START_TAG, METOVA_CONFIGURATION_NS, null);
            if (Text.equals("url", parser.getName())) {
                serverConfiguration.setUrl(parser.nextText());
            } else if (Text.equals("enabled", parser.getName())) {
                String value = parser.nextText();
                // Only a case-insensitive true sets enabled, and any other text leaves the field
                // as the new object had it.
                if(Text.equals(value.toLowerCase(), "true"))
                    serverConfiguration.setEnabled(true);
            } else if (Text.equals("licenseType", parser.getName())) {
                serverConfiguration.setLicenseType(parser.nextText());
            } else if (Text.equals("purchaseUrl", parser.getName())) {
                serverConfiguration.setPurchaseUrl(parser.nextText());
            } else if (Text.equals("trialPeriodDays", parser.getName())) {
                // Integer.parseInt here and Long.parseLong below throw NumberFormatException on
                // malformed text, which ends the parse.
                serverConfiguration.setTrialPeriodDays(Integer.parseInt(parser.nextText()));
            } else if (Text.equals("gracePeriodDays", parser.getName())) {
                serverConfiguration.setGracePeriodDays(Integer.parseInt(parser.nextText()));
            } else if (Text.equals("checkinFrequencyMilliseconds", parser.getName())) {
                serverConfiguration
                        .setCheckinFrequencyMilliseconds(Long.parseLong(parser.nextText()));
            } else {
                parser.skipSubTree();
            }
        }

        parser.require(XmlPullParser.END_TAG, METOVA_CONFIGURATION_NS,
                LICENSE_SERVICE_CONFIGURATION_ELEMENT);

        return serverConfiguration;
    }

    private static String parseBaseVersionName(final XmlPullParserWrapper parser)
            throws XmlPullParserException, IOException {
        // The parser must be on the baseVersion start tag, and it leaves on the matching end tag
        // so the caller's loop can continue.
        parser.require(XmlPullParser.START_TAG, METOVA_CONFIGURATION_NS, "baseVersion");
        String baseVersion = null;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            parser.require(XmlPullParser.START_TAG, METOVA_CONFIGURATION_NS, null);
            if (Text.equals("name", parser.getName())) {
                // If several name children appear, the last one is returned.
                baseVersion = parser.nextText();
            } else {
                parser.skipSubTree();
            }
        }
        parser.require(XmlPullParser.END_TAG, METOVA_CONFIGURATION_NS, "baseVersion");
        return baseVersion;
    }
    
    private static String parseMaximumVersionName(final XmlPullParserWrapper parser)
            throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, METOVA_CONFIGURATION_NS, "maximumVersion");
        String maximumVersion = null;
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            parser.require(XmlPullParser.START_TAG, METOVA_CONFIGURATION_NS, null);
            // Same walk as parseBaseVersionName, for the maximumVersion element.
            if (Text.equals("name", parser.getName())) {
                maximumVersion = parser.nextText();
            } else {
                parser.skipSubTree();
            }
        }
        parser.require(XmlPullParser.END_TAG, METOVA_CONFIGURATION_NS, "maximumVersion");
        return maximumVersion;
    }

    /**
     * Uses the keys that parseLicense writes to its callback, except that the agreement code goes
     * under agreementCode. The dates are the stored converted values, not the original XML text. A
     * getter that returns null leaves its key out, since JSONObject.put removes a key for a null
     * value.
     */
    public static JSONObject storedLicenseToJSON(License license) {
        JSONObject jsonLicense = new JSONObject();
        try {
            jsonLicense.put("licenseType", license.getLicenseType());
            // Written as the strings true and false, matching what parseLicenseXml puts in the
            // callback.
            if(license.isPerpetual()) {
                jsonLicense.put("perpetual", "true");
            }
            else {
                jsonLicense.put("perpetual", "false");
            }
            jsonLicense.put("startDate", license.getStartDate());
            jsonLicense.put("expirationDate", license.getExpirationDate());
            jsonLicense.put("baseVersion", license.getBaseVersion());
            jsonLicense.put("maximumVersion", license.getMaximumVersion());
            jsonLicense.put("code", license.getCode());
            jsonLicense.put("name", license.getName());
            jsonLicense.put("agreementCode", license.getAgreementCode());
            // Features are written only when the stored license has some, as a JSON array of
            // toString text.
            Feature[] licenseFeatures = license.getFeatures();
            if(licenseFeatures != null) {
                JSONArray jsonFeatureList = new JSONArray();
                for(Feature currentFeature : licenseFeatures) {
                    jsonFeatureList.put(currentFeature.toString());
                }
                jsonLicense.put("features", jsonFeatureList);
            }
        } catch (Exception e) {
            LogUtil.e("LicenseParser#storedLicenseToJSON", "Error creating JSON from stored license", ProvisionedPaymentApplication.getContext());
            e.printStackTrace();
        }
        return jsonLicense;
    }
}
