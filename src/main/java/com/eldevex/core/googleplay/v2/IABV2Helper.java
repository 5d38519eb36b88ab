/*
 * Connects an activity to an in-app billing service for subscription purchases, restores and
 * subscription management. The constructor builds the service and a purchase observer, points the
 * service back at this helper, and registers the observer with the response handler. Each user
 * action first checks billing and subscription support, then calls the service. The payload of a
 * started purchase is kept in a static field so that a service disconnect can be reported against
 * it. Request outcomes leave as a local broadcast holding a JSON object, and purchase-state
 * changes update a set of owned item ids.
 */
package com.eldevex.core.googleplay.v2;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Handler;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.googleplay.IABConstants;
import com.eldevex.core.service.json.JSONObjectEscaper;
import com.eldevex.core.ui.EulaActivity;
import com.eldevex.core.util.LocalBroadcastManager;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class IABV2Helper {
    // Payload of the purchase currently in flight; cleared once a response for it arrives.
    private static String lastKnownPayload;
    /**
     * Lets onActivityResult tell the purchase screen's result apart from other results the
     * activity receives.
     */
    private static final int BUY_REQUEST_CODE = 1001;
    /**
     * Each entry pairs a product id with a display label and a kind; the last two entries are
     * MANAGED and every other entry is SUBSCRIPTION.
     */
    public static final CatalogEntry[] CATALOG = {new CatalogEntry("eldevex100", "Basic $0.99",
            Managed.SUBSCRIPTION), new CatalogEntry("eldevex101", "Test $1.01", Managed.SUBSCRIPTION),
            new CatalogEntry("eldevex102", "Test $1.02", Managed.SUBSCRIPTION),
            new CatalogEntry("eldevex103", "Test $1.03", Managed.SUBSCRIPTION),
            new CatalogEntry("eldevex104", "Test $1.04", Managed.SUBSCRIPTION),
            new CatalogEntry("eldevex105", "Test $1.05", Managed.SUBSCRIPTION),
            new CatalogEntry("eldevex106", "Test $1.06", Managed.SUBSCRIPTION),
            new CatalogEntry("eldevex107", "Test $1.07", Managed.SUBSCRIPTION),
            new CatalogEntry("eldevex108", "Test $1.08", Managed.SUBSCRIPTION),
            new CatalogEntry("eldevex109", "Test $1.09", Managed.SUBSCRIPTION),
            new CatalogEntry("eldevex110", "Test $1.10", Managed.SUBSCRIPTION),
            new CatalogEntry("eldevex111", "Test $1.11", Managed.SUBSCRIPTION),
            new CatalogEntry("eldevex112", "Test $1.12", Managed.SUBSCRIPTION),
            new CatalogEntry("eldevex113", "Test $1.13", Managed.SUBSCRIPTION),
            new CatalogEntry("eldevex114", "Test $1.14", Managed.SUBSCRIPTION),
            new CatalogEntry("eldevex115", "Test $1.15", Managed.SUBSCRIPTION),
            new CatalogEntry("eldevex116", "Test $1.16", Managed.SUBSCRIPTION),
            new CatalogEntry("eldevex117", "Test $1.17", Managed.SUBSCRIPTION),
            new CatalogEntry("eldevex118", "Test $1.18", Managed.SUBSCRIPTION),
            new CatalogEntry("eldevex119", "Test $1.19", Managed.SUBSCRIPTION),
            new CatalogEntry("eldevex120", "Test $1.20", Managed.SUBSCRIPTION),
            new CatalogEntry("eldevex121", "Now with a free trial! $1.21", Managed.SUBSCRIPTION),
            new CatalogEntry("eldevex199", "Intermediate $1.99", Managed.SUBSCRIPTION),
            new CatalogEntry("eldevex299", "Advanced $2.99", Managed.SUBSCRIPTION),
            new CatalogEntry("android.test.purchased", "Expert $4.99 (beta!!!)", Managed.MANAGED),
            new CatalogEntry("testproduct", "Expert $4.99 (beta!!!)", Managed.MANAGED)};
    /**
     * The activity that launches the purchase and store screens and supplies the package name and
     * broadcast context.
     */
    private final EulaActivity context;
    private Handler handler;
    /**
     * Changed only by the observer: PURCHASED adds an id, CANCELED or REFUNDED removes it, and any
     * other state leaves the set as it is.
     */
    private Set<String> mOwnedItems = new HashSet<String>();
    private PurchaseObserver pObserver;
    private IABV2Service bService;

    static {
        // Starts as an empty string, not null, so onErrorResponseCode can call equals on it before
        // any purchase.
        lastKnownPayload = "";
    }

    public IABV2Helper(final EulaActivity context) {
        this.context = context;
        this.handler = new Handler();
        this.pObserver = new PSPurchaseObserver(this.handler);
        this.bService = new IABV2Service();
        this.bService.setContext(context);
        this.bService.setHelper(this);
        IABV2ResponseHandler.register(this.pObserver);
    }

    public void toDoOnStart() {
        IABV2ResponseHandler.register(this.pObserver);
    }

    public void toDoOnStop() {
        IABV2ResponseHandler.unregister(this.pObserver);
    }

    /**
     * Releases the service binding when the activity is destroyed.
     */
    public void toDoOnDestroy() {
        this.bService.unbind();
    }

    /**
     * Both checks always run and both log, but only one failure is reported, and
     * billing-unsupported takes precedence. For example, buyItem("x", "p") with billing
     * unsupported broadcasts FAILED with payload "p" and returns false, so no request is sent.
     */
    private boolean checkBilling(final String payload) {
        // Read when the page asks: the billing service connects some time after this helper is
        // made.
        final boolean billingSupported = this.bService.checkBillingSupported();
        if (!billingSupported) {
            LogUtil.e("IABV2Helper#checkBilling", "BILLING NOT SUPPORTED!", context);
        }
        // The "subs" type asks whether subscriptions are supported, not just billing in general.
        final boolean subsSupported = this.bService.checkBillingSupported("subs");
        if (!subsSupported) {
            LogUtil.e("IABV2Helper#checkBilling", "SUBSCRIPTIONS NOT SUPPORTED!", context);
        }
        boolean ok;
        if (!billingSupported) {
            this.onErrorResponseCode(IABConstants.ResponseCode.BILLING_NOT_SUPPORTED, payload);
            ok = false;
        } else if (!subsSupported) {
            this.onErrorResponseCode(IABConstants.ResponseCode.SUBSCRIPTIONS_NOT_SUPPORTED, payload);
            ok = false;
        } else {
            ok = true;
        }
        return ok;
    }

    /**
     * Opens the store's page for this app's own package instead of sending a service request; on
     * failure the report has an empty payload.
     */
    public void editSubscriptions() {
        if (this.checkBilling("")) {
            final String packageName = this.context.getPackageName();
            final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
            this.context.startActivity(intent);
        }
    }

    public void restoreTransactions() {
        // An empty payload here means a failure report leaves any pending purchase payload as it
        // is.
        if (this.checkBilling("")) {
            this.bService.restoreTransactions();
        }
    }

    public void buyItem(final String sku, final String payload) {
        if (this.checkBilling(payload)) {
            // Stored only after the checks pass and before the request, so a disconnect during the
            // request can be reported with this payload.
            IABV2Helper.lastKnownPayload = payload;
            this.bService.requestPurchase(sku, "subs", payload);
        }
    }

    /**
     * Shows the store's purchase screen over the launcher; its answer comes back through
     * onActivityResult.
     */
    void startPurchaseScreen(final PendingIntent buyIntent) throws IntentSender.SendIntentException {
        // The empty fill-in Intent and zero flag values pass the store's intent through unchanged;
        // only the request code marks the result.
        this.context.startIntentSenderForResult(buyIntent.getIntentSender(), BUY_REQUEST_CODE, new Intent(), 0, 0, 0);
    }

    /**
     * The launcher's activity results: the purchase screen's goes to the billing service.
     */
    public void onActivityResult(final int requestCode, final Intent data) {
        // Results with any other request code are ignored here.
        if (requestCode == BUY_REQUEST_CODE) {
            this.bService.purchaseResult(data);
        }
    }

    public void onServiceDisconnected() {
        // Reports only when a purchase is pending; passing the stored payload makes
        // onErrorResponseCode clear it.
        if (!Text.isNull(IABV2Helper.lastKnownPayload)) {
            LogUtil.e("IABV2Helper#onServiceDisconnected", "Service disconnected with pending payload!", this.context);
            this.onErrorResponseCode(IABConstants.ResponseCode.SERVICE_DISCONNECTED, IABV2Helper.lastKnownPayload);
        }
    }

    public void onErrorResponseCode(final IABConstants.ResponseCode responseCode) {
        // Restore responses come through here, and an empty payload clears the pending payload
        // only if it is already empty.
        this.onErrorResponseCode(responseCode, "");
    }

    // Reports the outcome of a billing request to local listeners as a JSON broadcast.
    public void onErrorResponseCode(final IABConstants.ResponseCode responseCode, final String payload) {
        // Clears the shared pending payload only when this response is for it, so a response to
        // another request leaves a pending purchase in place.
        if (IABV2Helper.lastKnownPayload.equals(payload)) {
            IABV2Helper.lastKnownPayload = "";
        }
        // Every code other than RESULT_OK and RESULT_USER_CANCELED keeps FAILED, including the
        // three local error cases.
        String result = "FAILED";
        try {
            if (responseCode == IABConstants.ResponseCode.RESULT_OK) {
                LogUtil.i("EulaActivity.PSPurchaseObserver#onRequestPurchaseResponse", "Purchase OK", this.context);
                result = "OK";
            } else if (responseCode == IABConstants.ResponseCode.RESULT_USER_CANCELED) {
                LogUtil.w("EulaActivity.PSPurchaseObserver#onRequestPurchaseResponse", "user canceled purchase", this.context);
                result = "CANCELLED";
            } else if (responseCode == IABConstants.ResponseCode.BILLING_NOT_SUPPORTED) {
                LogUtil.e("EulaActivity.PSPurchaseObserver#onRequestPurchaseResponse", "billing unsupported or binding error", this.context);
            } else if (responseCode == IABConstants.ResponseCode.SUBSCRIPTIONS_NOT_SUPPORTED) {
                LogUtil.e("EulaActivity.PSPurchaseObserver#onRequestPurchaseResponse", "subscriptions not supported", this.context);
            } else if (responseCode == IABConstants.ResponseCode.SERVICE_DISCONNECTED) {
                LogUtil.e("EulaActivity.PSPurchaseObserver#onRequestPurchaseResponse", "Google Play crashed", this.context);
            } else {
                LogUtil.e("EulaActivity.PSPurchaseObserver#onRequestPurchaseResponse", "purchase failed: " + responseCode.toString(), this.context);
            }
            // The enum ordinal is sent as error_code and extra_code, so reordering ResponseCode
            // constants changes the numbers listeners see.
            final int code = responseCode.ordinal();
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", result);
            jsonObject.put("error_code", code);
            // The payload key is left out when Text.isNull holds, as it does for the calls that
            // pass "".
            if (!Text.isNull(payload)) {
                jsonObject.put("payload", payload);
            }
            final Intent intent = new Intent(IABConstants.ACTION);
            // Success and cancel use this same error action, and listeners tell them apart by
            // "result".
            intent.putExtra("iab_intent_action", IABConstants.ACTION_ERROR);
            intent.putExtra("error", JSONObjectEscaper.jsonObjectToString(jsonObject));
            intent.putExtra("extra_code", code);
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Holds one catalog row, with fields set only by the constructor.
     */
    public static class CatalogEntry {
        public String desc;
        public Managed managed;
        public String sku;

        public CatalogEntry(final String sku, final String desc, final Managed managed) {
            this.sku = sku;
            this.desc = desc;
            this.managed = managed;
        }
    }

    /**
     * The kind of product a catalog entry is.
     */
    private enum Managed {
        MANAGED,
        UNMANAGED,
        SUBSCRIPTION;
    }

    /**
     * Translates billing callbacks into helper calls, so all request outcomes share the single
     * broadcast path.
     */
    private class PSPurchaseObserver extends PurchaseObserver {
        public PSPurchaseObserver(final Handler handler) {
            super(IABV2Helper.this.context, handler);
        }

        /**
         * Support is queried directly in checkBilling, so this callback has nothing to do.
         */
        public void onBillingSupported(final boolean supported, final String type) {
        }

        /**
         * Only the state and item id matter here; quantity, time and payload do not affect the
         * owned set.
         */
        public void onPurchaseStateChange(final IABConstants.PurchaseState purchaseState, final String itemId, final int quantity, final long purchaseTime, final String developerPayload) {
            if (purchaseState == IABConstants.PurchaseState.PURCHASED) {
                IABV2Helper.this.mOwnedItems.add(itemId);
            } else if (purchaseState == IABConstants.PurchaseState.CANCELED || purchaseState == IABConstants.PurchaseState.REFUNDED) {
                IABV2Helper.this.mOwnedItems.remove(itemId);
            }
        }

        public void onRequestPurchaseResponse(final IABV2Service.PurchaseRequest purchaseRequest, final IABConstants.ResponseCode responseCode) {
            // Passing the request's own payload clears the pending payload when this response
            // answers the tracked purchase.
            IABV2Helper.this.onErrorResponseCode(responseCode, purchaseRequest.mDeveloperPayload);
        }

        public void onRestoreTransactionsResponse(final IABV2Service.RestoreTransactionsMessage restoreTransactionsMessage, final IABConstants.ResponseCode responseCode) {
            // Restore responses carry no payload, so their broadcast has none.
            IABV2Helper.this.onErrorResponseCode(responseCode);
        }
    }
}
