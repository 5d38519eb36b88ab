/*
 * Receives billing results from IABV2ResponseHandler, which calls post so that every callback runs
 * on the thread of the given handler. Subclasses implement the callbacks.
 */
package com.eldevex.core.googleplay.v2;

import android.app.Activity;
import android.os.Handler;

import com.eldevex.core.googleplay.IABConstants;

/**
 * Receives billing results on the thread of its handler.
 */
public abstract class PurchaseObserver {

    private final Activity activity;
    private final Handler handler;

    public PurchaseObserver(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public abstract void onBillingSupported(boolean supported, String type);

    /**
     * IABV2ResponseHandler always passes a quantity of 1.
     */
    public abstract void onPurchaseStateChange(IABConstants.PurchaseState purchaseState, String itemId, int quantity,
            long purchaseTime, String developerPayload);

    public abstract void onRequestPurchaseResponse(IABV2Service.PurchaseRequest request, IABConstants.ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(IABV2Service.RestoreTransactionsMessage request,
            IABConstants.ResponseCode responseCode);

    /**
     * Package-private and used by IABV2ResponseHandler; it queues the task on the handler's
     * looper.
     */
    void post(Runnable runnable) {
        handler.post(runnable);
    }
}
