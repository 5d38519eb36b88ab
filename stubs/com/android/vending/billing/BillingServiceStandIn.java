/*
 * Stand-in for the Play Store's billing service, which can't be had here: the binder that the host
 * gives for the store's bind intent (under Robolectric the tests and the start command register
 * it). It answers as the store does for a signed-in account that has bought nothing: billing is
 * supported, a purchase opens the store's purchase screen (which is not here: the host answers it)
 * and there is nothing to restore. Nothing in the app can make it answer paid.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class BillingServiceStandIn extends IInAppBillingService.Stub {

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    /** The store's purchase screen. */
    public static final String PURCHASE_SCREEN = "com.android.vending.billing.PURCHASE";

    private static final int RESULT_OK = 0;

    private final Context context;

    public BillingServiceStandIn(Context context) {
        this.context = context;
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Every apiVersion and type gets 0 here, where the store answers a version or type it does
        // not support with an error code.
        return RESULT_OK;
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent screen = new Intent(PURCHASE_SCREEN).setPackage("com.android.vending").putExtra("packageName", packageName)
                .putExtra("sku", sku).putExtra("type", type).putExtra("developerPayload", developerPayload);
        Bundle result = new Bundle();
        result.putInt(RESPONSE_CODE, RESULT_OK);
        result.putParcelable(BUY_INTENT, PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return result;
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        result.putInt(RESPONSE_CODE, RESULT_OK);
        // Only these two empty lists are given; the store's answer also carries
        // INAPP_PURCHASE_ITEM_LIST, the SKUs bought.
        result.putStringArrayList(INAPP_PURCHASE_DATA_LIST, new ArrayList<String>());
        result.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, new ArrayList<String>());
        return result;
    }
}
