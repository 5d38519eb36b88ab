/*
 * Stand-in for the Xtify push SDK's receiver, whose vendor service and library can't be had. It
 * takes the push platform's registration and message broadcasts and hands them to the app's hooks,
 * so a push can be delivered on this machine as a broadcast.
 */
package com.xtify.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XtifyBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            String error = intent.getStringExtra("error");
            if (error != null) {
                onC2dmError(context, error);
            } else {
                XtifySDK.storeXidKey(context, intent.getStringExtra("registration_id"));
                onRegistered(context);
            }
        } else if (ACTION_RECEIVE.equals(intent.getAction()) && intent.getExtras() != null) {
            onMessage(context, intent.getExtras());
        }
    }

    protected abstract void onMessage(Context context, android.os.Bundle bundle);

    protected abstract void onRegistered(Context context);

    protected abstract void onC2dmError(Context context, String errorId);
}
