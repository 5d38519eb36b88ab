/*
 * Stand-in for the Play Store's in-app billing binder interface (v3), which is not published on a
 * registry this build reaches. Only the calls the app makes, and a Stub that serves a binder in
 * this process (no remote proxy); BillingServiceStandIn is such a binder.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service behind a binder of this process; null for none.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface, so it gives null here, where
            // an AIDL-generated Stub would wrap it in a proxy.
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
