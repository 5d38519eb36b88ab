/*
 * Stand-in for Google Analytics for Android v2, which is not published on a registry this build
 * reaches. It sends nothing anywhere; it keeps what it is sent so that it can be read back.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Tracker defaultTracker = new Tracker();
    private boolean appOptOut;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            // The context is ignored here, though the library's getInstance uses it.
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker getDefaultTracker() {
        return defaultTracker;
    }

    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
        defaultTracker.setOptOut(optOut);
    }

    public boolean getAppOptOut() {
        return appOptOut;
    }
}
