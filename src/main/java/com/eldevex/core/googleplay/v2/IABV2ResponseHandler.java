/*
 * Keeps one PurchaseObserver in a static field and forwards each billing result to it by posting
 * to the observer's handler, so results run on that handler's thread rather than the caller's. All
 * methods synchronize on the class, so registering, unregistering and capturing the target never
 * interleave.
 */
package com.eldevex.core.googleplay.v2;

import com.eldevex.core.googleplay.IABConstants;

/**
 * Hands the billing service's results to the registered observer; with none registered they are
 * dropped.
 */
public class IABV2ResponseHandler {

    private static PurchaseObserver observer;

    /**
     * A new registration replaces any earlier observer.
     */
    public static synchronized void register(PurchaseObserver purchaseObserver) {
        observer = purchaseObserver;
    }

    public static synchronized void unregister(PurchaseObserver purchaseObserver) {
        // The identity check means an older observer that unregisters cannot drop a newer one.
        if (observer == purchaseObserver) {
            observer = null;
        }
    }

    static synchronized void purchaseStateChanged(final IABConstants.PurchaseState state, final String itemId,
            final long purchaseTime, final String developerPayload) {
        // The observer is captured once, so the posted task calls the observer seen now even if it
        // unregisters before the task runs.
        final PurchaseObserver target = observer;
        if (target != null) {
            target.post(new Runnable() {
                public void run() {
                    // The quantity passed is always 1.
                    target.onPurchaseStateChange(state, itemId, 1, purchaseTime, developerPayload);
                }
            });
        }
    }

    static synchronized void responseCodeReceived(final IABV2Service.PurchaseRequest request, final IABConstants.ResponseCode code) {
        final PurchaseObserver target = observer;
        if (target != null) {
            target.post(new Runnable() {
                public void run() {
                    target.onRequestPurchaseResponse(request, code);
                }
            });
        }
    }

    static synchronized void responseCodeReceived(final IABV2Service.RestoreTransactionsMessage request,
            final IABConstants.ResponseCode code) {
        final PurchaseObserver target = observer;
        if (target != null) {
            target.post(new Runnable() {
                public void run() {
                    target.onRestoreTransactionsResponse(request, code);
                }
            });
        }
    }
}
