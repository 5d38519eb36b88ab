package com.eldevex.core.googleplay.v3;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

/**
 * onServiceConnected leaves the field untouched, so getBillingService returns null until
 * setBillingService is called, and again after a disconnect.
 */
public class IABV3ServiceConnection implements ServiceConnection {

    private IInAppBillingService mService;

    public void onServiceConnected(ComponentName name, IBinder service) {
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
