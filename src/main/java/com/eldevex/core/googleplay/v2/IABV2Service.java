package com.eldevex.core.googleplay.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.BillingServiceStandIn;
import com.android.vending.billing.IInAppBillingService;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.googleplay.IABConstants;
import com.eldevex.core.util.LocalBroadcastManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Carries billing requests to the store's billing service and hands its answers to
 * IABV2ResponseHandler; purchases it learns of also go to the page as ACTION_CHANGE.
 */
public class IABV2Service {

    private static final int API_VERSION = 3;

    private Context context;
    private IABV2Helper helper;
    private IInAppBillingService billingService;

    public static class PurchaseRequest {
        public final String mProductId;
        public final String mDeveloperPayload;

        PurchaseRequest(String productId, String developerPayload) {
            mProductId = productId;
            mDeveloperPayload = developerPayload;
        }
    }

    public static class RestoreTransactionsMessage {
    }

    public void setContext(Context context) {
        this.context = context;
        this.billingService = BillingServiceStandIn.connect(context);
    }

    public void setHelper(IABV2Helper helper) {
        this.helper = helper;
    }

    public boolean checkBillingSupported() {
        return checkBillingSupported("inapp");
    }

    public boolean checkBillingSupported(String type) {
        try {
            return billingService != null
                    && billingService.isBillingSupported(API_VERSION, context.getPackageName(), type) == IABConstants.ResponseCode.RESULT_OK.ordinal();
        } catch (Exception e) {
            LogUtil.e("IABV2Service#checkBillingSupported", "Billing service failed: " + e.getMessage(), context);
            return false;
        }
    }

    public boolean requestPurchase(String sku, String itemType, String payload) {
        PurchaseRequest request = new PurchaseRequest(sku, payload);
        try {
            Bundle answer = billingService.getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, payload);
            IABV2ResponseHandler.responseCodeReceived(request,
                    IABConstants.ResponseCode.valueOf(answer.getInt(BillingServiceStandIn.RESPONSE_CODE)));
            return true;
        } catch (Exception e) {
            LogUtil.e("IABV2Service#requestPurchase", "Billing service failed: " + e.getMessage(), context);
            helper.onServiceDisconnected();
            return false;
        }
    }

    /**
     * Asks the store for the owned subscriptions; each goes to the page as a purchase state change.
     */
    public boolean restoreTransactions() {
        try {
            Bundle owned = billingService.getPurchases(API_VERSION, context.getPackageName(), "subs", null);
            ArrayList<String> purchases = owned.getStringArrayList(BillingServiceStandIn.INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatures = owned.getStringArrayList(BillingServiceStandIn.INAPP_DATA_SIGNATURE_LIST);
            for (int i = 0; purchases != null && i < purchases.size(); i++) {
                JSONObject purchase = new JSONObject(purchases.get(i));
                IABV2ResponseHandler.purchaseStateChanged(IABConstants.PurchaseState.valueOf(purchase.optInt("purchaseState")),
                        purchase.optString("productId"), purchase.optLong("purchaseTime"), purchase.optString("developerPayload"));
                Intent change = new Intent(IABConstants.ACTION);
                change.putExtra("iab_intent_action", IABConstants.ACTION_CHANGE);
                change.putExtra("purchase_json", purchases.get(i));
                change.putExtra("signature", signatures.get(i));
                LocalBroadcastManager.getInstance(context).sendBroadcast(change);
            }
            IABV2ResponseHandler.responseCodeReceived(new RestoreTransactionsMessage(),
                    IABConstants.ResponseCode.valueOf(owned.getInt(BillingServiceStandIn.RESPONSE_CODE)));
            return true;
        } catch (Exception e) {
            LogUtil.e("IABV2Service#restoreTransactions", "Billing service failed: " + e.getMessage(), context);
            helper.onServiceDisconnected();
            return false;
        }
    }

    public void unbind() {
        billingService = null;
    }
}
