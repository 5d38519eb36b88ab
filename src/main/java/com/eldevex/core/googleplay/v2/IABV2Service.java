/*
 * Binds the store's billing service through an IABV3ServiceConnection in setContext, which must
 * run before any request. requestPurchase gets a buy intent and has the helper start the store's
 * screen, keeping the request in pendingPurchase until purchaseResult receives that screen's
 * answer. restoreTransactions fetches the owned subscriptions. Every purchase seen goes through
 * purchaseChanged, which tells IABV2ResponseHandler and also broadcasts ACTION_CHANGE locally;
 * response codes go to the handler only. A failed service call is logged and reported to the
 * helper as a disconnect.
 */
package com.eldevex.core.googleplay.v2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.googleplay.IABConstants;
import com.eldevex.core.googleplay.v3.IABV3ServiceConnection;
import com.eldevex.core.util.LocalBroadcastManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries billing requests to the store's billing service, bound through IABV3ServiceConnection,
 * and hands its answers to IABV2ResponseHandler; purchases it learns of also go to the page as
 * ACTION_CHANGE.
 */
public class IABV2Service {

    /**
     * This billing API version is sent with every call to the service.
     */
    private static final int API_VERSION = 3;

    private Context context;
    private IABV2Helper helper;
    private final IABV3ServiceConnection connection = new IABV3ServiceConnection();
    /** The purchase whose screen the store is showing. */
    private PurchaseRequest pendingPurchase;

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
        // BIND_AUTO_CREATE starts the service if needed; binding is asynchronous, so calls made
        // right after this may find no service yet.
        context.bindService(new Intent(IABConstants.BIND_ACTION).setPackage(IABConstants.STORE_PACKAGE), connection, Context.BIND_AUTO_CREATE);
    }

    public void setHelper(IABV2Helper helper) {
        this.helper = helper;
    }

    public boolean checkBillingSupported() {
        return checkBillingSupported("inapp");
    }

    public boolean checkBillingSupported(String type) {
        // While no service is held, billing counts as unsupported.
        IInAppBillingService billingService = connection.getBillingService();
        try {
            return billingService != null
                    && billingService.isBillingSupported(API_VERSION, context.getPackageName(), type) == IABConstants.ResponseCode.RESULT_OK.ordinal();
        } catch (Exception e) {
            LogUtil.e("IABV2Service#checkBillingSupported", "Billing service failed: " + e.getMessage(), context);
            return false;
        }
    }

    /**
     * Asks the store for the purchase; when it agrees, its purchase screen decides, and the answer
     * comes back through purchaseResult.
     */
    public boolean requestPurchase(String sku, String itemType, String payload) {
        PurchaseRequest request = new PurchaseRequest(sku, payload);
        try {
            // With no bound service this call throws, and the catch below handles that like any
            // other failed call.
            Bundle answer = connection.getBillingService().getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, payload);
            IABConstants.ResponseCode code = IABConstants.ResponseCode.valueOf(answer.getInt(IABConstants.RESPONSE_CODE));
            if (code == IABConstants.ResponseCode.RESULT_OK) {
                // The request is kept only when the store's screen will answer; purchaseResult
                // reports against it and then clears it.
                pendingPurchase = request;
                helper.startPurchaseScreen((PendingIntent) answer.getParcelable(IABConstants.BUY_INTENT));
            } else {
                // A refusal such as RESULT_ITEM_ALREADY_OWNED (7) is reported at once; returning
                // true only means the request was made, not that the item was bought.
                IABV2ResponseHandler.responseCodeReceived(request, code);
            }
            return true;
        } catch (Exception e) {
            LogUtil.e("IABV2Service#requestPurchase", "Billing service failed: " + e.getMessage(), context);
            helper.onServiceDisconnected();
            return false;
        }
    }

    /**
     * The purchase screen's answer: its response code, and the purchase when one was made.
     */
    public void purchaseResult(Intent data) {
        // A missing Intent is read as one with no extras, so the code below falls back to
        // RESULT_ERROR.
        Intent answer = data == null ? new Intent() : data;
        try {
            // Bad purchase JSON is only logged, and the response code is still reported after it.
            if (answer.hasExtra(IABConstants.INAPP_PURCHASE_DATA)) {
                purchaseChanged(answer.getStringExtra(IABConstants.INAPP_PURCHASE_DATA), answer.getStringExtra(IABConstants.INAPP_DATA_SIGNATURE));
            }
        } catch (JSONException e) {
            LogUtil.e("IABV2Service#purchaseResult", "Bad purchase data: " + e.getMessage(), context);
        }
        IABV2ResponseHandler.responseCodeReceived(pendingPurchase,
                IABConstants.ResponseCode.valueOf(answer.getIntExtra(IABConstants.RESPONSE_CODE, IABConstants.ResponseCode.RESULT_ERROR.ordinal())));
        // Cleared so that a later answer cannot be matched to this purchase.
        pendingPurchase = null;
    }

    /**
     * Asks the store for the owned subscriptions; each goes to the page as a purchase state change.
     */
    public boolean restoreTransactions() {
        try {
            // Only subscriptions ("subs") are requested, and the null continuation token asks for
            // the first batch.
            Bundle owned = connection.getBillingService().getPurchases(API_VERSION, context.getPackageName(), "subs", null);
            ArrayList<String> purchases = owned.getStringArrayList(IABConstants.INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatures = owned.getStringArrayList(IABConstants.INAPP_DATA_SIGNATURE_LIST);
            // A missing purchase list counts as no purchases; each purchase is paired with the
            // signature at the same index.
            for (int i = 0; purchases != null && i < purchases.size(); i++) {
                purchaseChanged(purchases.get(i), signatures.get(i));
            }
            // The restore result is reported only after every purchase has been passed on.
            IABV2ResponseHandler.responseCodeReceived(new RestoreTransactionsMessage(),
                    IABConstants.ResponseCode.valueOf(owned.getInt(IABConstants.RESPONSE_CODE)));
            return true;
        } catch (Exception e) {
            LogUtil.e("IABV2Service#restoreTransactions", "Billing service failed: " + e.getMessage(), context);
            helper.onServiceDisconnected();
            return false;
        }
    }

    private void purchaseChanged(String purchaseJson, String signature) throws JSONException {
        JSONObject purchase = new JSONObject(purchaseJson);
        // Missing fields read as 0 or empty, and purchaseState 0 is PURCHASED, so a purchase
        // without that field counts as bought.
        IABV2ResponseHandler.purchaseStateChanged(IABConstants.PurchaseState.valueOf(purchase.optInt("purchaseState")),
                purchase.optString("productId"), purchase.optLong("purchaseTime"), purchase.optString("developerPayload"));
        Intent change = new Intent(IABConstants.ACTION);
        change.putExtra("iab_intent_action", IABConstants.ACTION_CHANGE);
        change.putExtra("purchase_json", purchaseJson);
        change.putExtra("signature", signature);
        // A local broadcast, so it goes only to receivers in this app.
        LocalBroadcastManager.getInstance(context).sendBroadcast(change);
    }

    public void unbind() {
        context.unbindService(connection);
        // Cleared so later calls find no service rather than the unbound one.
        connection.setBillingService(null);
    }
}
