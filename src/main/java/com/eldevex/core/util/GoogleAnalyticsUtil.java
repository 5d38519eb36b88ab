/*
 * Sends analytics data two ways. Caught exceptions go straight to the EasyTracker tracker on the
 * calling thread. Events are packed into a local broadcast sent from a new thread, so the caller
 * does not wait for delivery.
 */
package com.eldevex.core.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.eldevex.core.EldeVexApplication;

public class GoogleAnalyticsUtil {

    /**
     * Binds the shared EasyTracker to the application context on every call before fetching the
     * tracker; with no context yet, the exception is dropped and only a warning is logged.
     */
    public static void trackCaughtException(String description, boolean fatal) {
        Context ctx = EldeVexApplication.getContext();
        
        if (ctx != null) {
            EasyTracker.getInstance().setContext(ctx);
            
            Tracker tracker = EasyTracker.getTracker();
            
            tracker.trackException(description, fatal);
        } else {
            Log.w("GoogleAnalyticsUtil#trackCaughtException", "Exception not tracked due to null context");
        }
    }
    
    public static void trackEvent(final String categoryName, final String actionName, final String label, final long value, final Context context) {
        // LocalBroadcastManager keeps the intent inside this process, so only receivers registered
        // locally for the "trackEventIntent" action see the four extras.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                Intent trackerIntent = new Intent("trackEventIntent");
                trackerIntent.putExtra("categoryName", categoryName);
                trackerIntent.putExtra("actionName", actionName);
                trackerIntent.putExtra("label", label);
                trackerIntent.putExtra("value", value);
                
                LocalBroadcastManager.getInstance(context).sendBroadcast(trackerIntent);
            }
        }).start();
    }
}
