/*
 * Builds a new Agreement on each call for a fixed phone-bill plan that costs 2.99 to start and to
 * renew, and nothing to end.
 */
package com.eldevex.common.service;

import com.eldevex.common.sdk.org.metova.mobile.payment.model.Agreement;

public class MbloxUtil {

	public static Agreement getMbloxAgreement(){
		Agreement agreement = new Agreement();
		agreement.setCode("eldevex-mblox-plan");
		agreement.setId(18467L);
		agreement.setInitiationPrice(2.99);
		agreement.setName("add to phone bill");
		agreement.setOrdinal(0);
		agreement.setRenewalPrice(2.99);
		agreement.setTerminationPrice(0.0);
		return agreement;
	}
}
