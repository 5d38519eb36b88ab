package com.eldevex.core.googleplay.v3;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

/**
 * Holds the store's billing service while it is bound: getBillingService returns null before the
 * connection and again after a disconnect.
 */
public class IABV3ServiceConnection implements ServiceConnection {

    private IInAppBillingService mService;

    public void onServiceConnected(ComponentName name, IBinder service) {
        mService = IInAppBillingService.Stub.asInterface(service);
    }

    public void onServiceDisconnected(ComponentName name) {
        mService = null;
    }

    public IInAppBillingService getBillingService() {
        return mService;
    }

    public void setBillingService(final IInAppBillingService billingService) {
        mService = billingService;
    }

}
