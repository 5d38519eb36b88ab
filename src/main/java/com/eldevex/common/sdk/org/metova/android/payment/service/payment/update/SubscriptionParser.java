/*
 * Parses an XML subscription response into PaymentDetails and a JSON summary, and builds JSON for
 * a stored order. Parsing descends response, order, agreement and parent with a pull parser; each
 * level loops over child start tags and skips unknown subtrees. Order IDs, agreement codes and
 * statuses are copied to the PaymentDetails and the JSON as they are read, and an order whose
 * status qualifies replaces what PaymentDetailsStore held. paymentDetialToJSON works separately,
 * combining PaymentDetails with a PaymentConfiguration.
 */
package com.eldevex.common.sdk.org.metova.android.payment.service.payment.update;

import android.content.Context;

import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.mobile.payment.model.PaymentConfiguration;
import com.eldevex.common.sdk.org.metova.mobile.payment.model.PaymentDetails;
import com.eldevex.common.sdk.org.metova.mobile.payment.model.PaymentDetailsStore;
import com.eldevex.common.sdk.org.metova.mobile.util.io.StringInputStream;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.sdk.org.xmlpull.v1.wrapper.XmlPullParserWrapper;
import com.eldevex.common.sdk.org.xmlpull.v1.wrapper.XmlPullWrapperFactory;
import com.eldevex.common.util.LogUtil;

import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SubscriptionParser {
	
	/**
	 * Fills both passed-in objects in place. Any failure is logged and rethrown, so partial data
	 * may already be in them.
	 */
	public static void parsePaymentDetailsResponse(PaymentDetails paymentDetails, JSONObject jsonWrapperForCallback, String paymentDetailsResponse) throws Throwable {
		
		XmlPullParserWrapper xpp3 = XmlPullWrapperFactory.newInstance().newPullParserWrapper();
		try {
			xpp3.setInput(new InputStreamReader(new StringInputStream(paymentDetailsResponse)));
			xpp3.nextStartTag(RESPONSE_CONSTANT);

			// Any root element other than response is skipped without filling anything.
			if (xpp3.getName().equals(RESPONSE_CONSTANT)) {
				parseSubscriptionResponse(xpp3, paymentDetails, jsonWrapperForCallback);

			} else {
				xpp3.skipSubTree();
			}
		} catch (Throwable t) {
			LogUtil.e("SubscriptionParser#parsePaymentDetailsResponse", "Error while parsing XML. Current text: " + xpp3.nextText(), ProvisionedPaymentApplication.getContext());
			throw t;
		}
	}
	
	private static void parseSubscriptionResponse(XmlPullParserWrapper xpp3, PaymentDetails paymentDetails, JSONObject jsonWrapperForCallback) throws XmlPullParserException, IOException, JSONException {

		// nextTag returns END_TAG at the closing tag of the current element, which ends the loop.
		// Text between child tags must be whitespace for nextTag to accept it.
		while (xpp3.nextTag() == XmlPullParser.START_TAG) {
			if (Text.equals(xpp3.getName(), ORDER_CONSTANT)) {
				String orderId = xpp3.getAttributeValue(ATTRIBUTE_ID);
				// The id attribute may be absent. With several order elements, later ones
				// overwrite orderID and orderStatus in the JSON and the order ID in
				// paymentDetails.
				jsonWrapperForCallback.put("orderID", orderId);
				
				paymentDetails.setOrderId(orderId);

				parseOrder(xpp3, paymentDetails, jsonWrapperForCallback);
				// Read after parseOrder, so it reflects this order's status only when parseOrder
				// stored it; otherwise it is whatever paymentDetails already held.
				jsonWrapperForCallback.put("orderStatus", paymentDetails.getOrderStatusType());

			} else {
				xpp3.skipSubTree();
			}
		}
	}

	private static void parseOrder(XmlPullParserWrapper xpp3, PaymentDetails paymentDetails, JSONObject jsonWrapperForCallback) throws XmlPullParserException, IOException, JSONException {

		// Both values are kept until all children are read because the store decision below needs
		// them together.
		String statusType = null;
		String referenceId = null;

		while (xpp3.nextTag() == XmlPullParser.START_TAG) {
			String tagName = xpp3.getName();
			
			if (Text.equals(tagName, AGREEMENT_CONSTANT)) {
				String agreementCode = parseAgreement(xpp3, paymentDetails);
				paymentDetails.setAgreementCode(agreementCode);
				jsonWrapperForCallback.put(AGREEMENT_CONSTANT, agreementCode);

			} else if (Text.equals(tagName, REFERENCE_ID_CONSTANT)) {
				referenceId = xpp3.nextText();
				
			} else if (Text.equals(tagName, STATUS_TYPE_CONSTANT)) {
				statusType = xpp3.nextText();
				
			} else {
				xpp3.skipSubTree();
			}
		}
		
		//Only write status to the store if it involves a transaction code existing
		if ((!Text.isNull(statusType)) && 
				(!Text.equals(statusType, "CANCELLED")) &&
				(!Text.equals(statusType, "NEW")) &&
				(!Text.equals(statusType, "PROCESSING_ERROR")) ||
				((Text.equals(statusType, "PROCESSING_ERROR")) && (!Text.isNull(referenceId)) )) {

			// Since && binds tighter than ||, this runs for any non-null status other than
			// CANCELLED, NEW and PROCESSING_ERROR, and for PROCESSING_ERROR only when a
			// referenceId was read. For example, ACTIVE is stored, NEW is not, and
			// PROCESSING_ERROR is stored only with a referenceId.
			paymentDetails.setOrderStatusType(statusType);

			// The stored details are cleared before this record is persisted, so the store does
			// not keep the previous order's data.
			PaymentDetailsStore.instance().destroy();
			PaymentDetailsStore.instance().persist(paymentDetails);
		}

    }
    
	/**
	 * Returns the text after @ in the last parent child's value, or null if the agreement has no
	 * parent child. The loop consumes the agreement element up to its end tag, so parseOrder
	 * resumes at the next sibling.
	 */
	private static String parseAgreement(XmlPullParserWrapper xpp3, PaymentDetails paymentDetails) throws XmlPullParserException, IOException {

		String returnValue = null;

		while (xpp3.nextTag() == XmlPullParser.START_TAG) {
			String tagName = xpp3.getName();

			if (AGREEMENT_PARENT_CONSTANT.equals(tagName)) {
				String agreementParentValue = xpp3.nextText();
				returnValue = Text.substringAfter(agreementParentValue, "@");
			} else {
				xpp3.skipSubTree();
			}
		}

		return returnValue;
	}        

	
	/**
	 * Builds JSON for an order from its details and configuration. On a JSON error the failure is
	 * logged and the object is returned with whatever fields had been set.
	 */
	public static JSONObject paymentDetialToJSON(PaymentDetails paymentDetails, PaymentConfiguration paymentConfiguration, Context context) {
		JSONObject returnObject = new JSONObject();
		JSONObject agreementObject = new JSONObject();

		try {
			returnObject.put("orderID", paymentDetails.getOrderId());
			returnObject.put("orderStatus", paymentDetails.getOrderStatusType());
			returnObject.put("agreement", paymentDetails.getAgreementCode());

			agreementObject.put("code", paymentConfiguration.getAgreementCode());
			agreementObject.put("renewalPrice", paymentConfiguration.getCharge());
			agreementObject.put("applicationCode", paymentConfiguration.getApplicationCode());
			agreementObject.put("recipientName", paymentConfiguration.getRecipientName());

			// Replaces the agreement code put above, so the result carries the nested agreement
			// object under agreement.
			returnObject.put("agreement", agreementObject);

		} catch (Exception e) {
			LogUtil.e("SubscriptionParser#paymentDetialToJSON", "Error creating JSON from stored order paymentdetails", context);
			e.printStackTrace();
		}

		return returnObject;
	}

	/*******************************************************************
	 * Constants
	 ******************************************************************/

	private static final String RESPONSE_CONSTANT = "response";
	private static final String ORDER_CONSTANT = "order";
	private static final String AGREEMENT_CONSTANT = "agreement";
	/**
	 * Child of agreement whose text holds the agreement code after an @.
	 */
	private static final String AGREEMENT_PARENT_CONSTANT = "parent";
	private static final String REFERENCE_ID_CONSTANT = "referenceId";
	private static final String STATUS_TYPE_CONSTANT = "statusType";
	private static final String ATTRIBUTE_ID = "id";

}
