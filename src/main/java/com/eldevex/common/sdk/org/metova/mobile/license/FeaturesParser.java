/*
 * Reads a features element from an XML pull parser into Feature objects. parseFeatures must be
 * called with the parser on the features start tag, and it hands each feature child to
 * parseFeature. parseFeature fills code, name and description from the text of its children. Both
 * methods skip the subtree of any other child and finish on their own end tag, which leaves the
 * parser ready for the caller's next nextTag.
 */
package com.eldevex.common.sdk.org.metova.mobile.license;

import com.eldevex.common.sdk.m.java.util.ArrayList;
import com.eldevex.common.sdk.m.java.util.List;
import com.eldevex.common.sdk.org.metova.mobile.provisioning.model.license.Feature;
import com.eldevex.common.sdk.org.xmlpull.v1.wrapper.XmlPullParserWrapper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FeaturesParser {
	
	private static final String NAMESPACE = "";
	private static final String FEATURES_ELEMENT = "features";
	private static final String FEATURE_ELEMENT = "feature";
	
	public static List parseFeatures(XmlPullParserWrapper xpp) throws NumberFormatException, XmlPullParserException, IOException {
		xpp.require(XmlPullParser.START_TAG, NAMESPACE, FEATURES_ELEMENT);
		
		// Stays null rather than an empty list when no feature child appears, so callers must
		// check for null.
		List featureList = null;
			
		 while (xpp.nextTag() == XmlPullParser.START_TAG) {
			 if (FEATURE_ELEMENT.equals(xpp.getName())) {
				if (featureList == null) {
					featureList = new ArrayList();
				}	
				featureList.add(parseFeature(xpp));			 
			} else {
				xpp.skipSubTree();
			}
		}		
		xpp.require(XmlPullParser.END_TAG, NAMESPACE, FEATURES_ELEMENT);
		
		return featureList;
		
	}
	
	public static Feature parseFeature(XmlPullParserWrapper xpp) throws NumberFormatException, XmlPullParserException, IOException {
		xpp.require(XmlPullParser.START_TAG, NAMESPACE, FEATURE_ELEMENT);
		
		Feature feature = new Feature();
		while (xpp.nextTag() == XmlPullParser.START_TAG) {
			// A repeated child overwrites the earlier value.
			if ("code".equals(xpp.getName())) {
				feature.setCode(xpp.nextText());
			} else if ("name".equals(xpp.getName())) {
				feature.setName(xpp.nextText());
			} else if ("description".equals(xpp.getName())) {
				feature.setDescription(xpp.nextText());
			} else {
				xpp.skipSubTree();
			}
		}
		
		xpp.require(XmlPullParser.END_TAG, NAMESPACE, FEATURE_ELEMENT);
		
		return feature;
	}
}
