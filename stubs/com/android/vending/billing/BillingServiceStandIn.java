/*
 * Stand-in for the Play Store's billing service, which can't be had here. It answers as the
 * store does for a signed-in account that has bought nothing: billing is supported, every
 * purchase flow ends without payment (the user did not complete it) and there is nothing to
 * restore. Nothing in the app can make it answer paid.
 */
package com.android.vending.billing;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class BillingServiceStandIn implements IInAppBillingService {

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;

    /**
     * The billing service for this device, as binding to the store would give it.
     */
    public static IInAppBillingService connect(Context context) {
        return new BillingServiceStandIn();
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        result.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
        return result;
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        result.putInt(RESPONSE_CODE, RESULT_OK);
        result.putStringArrayList(INAPP_PURCHASE_DATA_LIST, new ArrayList<String>());
        result.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, new ArrayList<String>());
        return result;
    }

    public IBinder asBinder() {
        return null;
    }
}
