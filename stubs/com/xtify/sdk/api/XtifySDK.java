/*
 * Stand-in for the Xtify push SDK's entry point: it keeps the id the last registration gave.
 */
package com.xtify.sdk.api;

import android.content.Context;

public class XtifySDK {

    private static final String PREFERENCES = "com.xtify.sdk";

    public static String getXidKey(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("xid", null);
    }

    static void storeXidKey(Context context, String xid) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("xid", xid).commit();
    }
}
