/*
 * Supplies the Android variant of PaymentServiceConfigurationParser, whose hook for storing a
 * parsed PaymentServiceConfiguration does nothing, so parsing yields the object without saving it.
 */
package com.eldevex.common.sdk.org.metova.android.payment.service.payment.configuration;

import com.eldevex.common.sdk.org.metova.mobile.payment.model.PaymentServiceConfiguration;
import com.eldevex.common.sdk.org.metova.mobile.payment.service.payment.processing.PaymentServiceConfigurationParser;

public class AndroidPaymentServiceConfigurationParser extends PaymentServiceConfigurationParser {
    @Override
    protected void storePaymentServiceConfiguration(PaymentServiceConfiguration paymentServiceConfiguration) {
        // The parsed configuration is not stored on Android.
    }
}
