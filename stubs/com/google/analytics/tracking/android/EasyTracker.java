/*
 * Stand-in for Google Analytics for Android v2, which is not published on a registry this build
 * reaches. It sends nothing anywhere; it keeps what it is sent so that it can be read back.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

    private static EasyTracker instance;

    private Context context;

    public static synchronized EasyTracker getInstance() {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public static Tracker getTracker() {
        return GoogleAnalytics.getInstance(getInstance().context).getDefaultTracker();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void activityStart(Activity activity) {
        setContext(activity.getApplicationContext());
        getTracker().sendView(activity.getClass().getName());
    }

    public void activityStop(Activity activity) {
        // Records a stop hit, where the library's activityStop sends no hit of its own.
        getTracker().send("stop:" + activity.getClass().getName());
    }
}
