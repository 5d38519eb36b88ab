/*
 * One instance per process holds the application context and a map from each receiver to its
 * filters. Registration, removal and matching are synchronized on the instance. Delivery is posted
 * to a Handler on the main looper, so onReceive always runs on the main thread, later and outside
 * the lock.
 */
package com.eldevex.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers broadcasts to receivers registered in this process only, on the main thread.
 */
public class LocalBroadcastManager {

    private static LocalBroadcastManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * LinkedHashMap keeps first-registration order, so matching receivers are queued in that
     * order. Registering the same receiver again adds another filter.
     */
    private final Map<BroadcastReceiver, List<IntentFilter>> receivers = new LinkedHashMap<BroadcastReceiver, List<IntentFilter>>();

    private LocalBroadcastManager(Context context) {
        this.context = context;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcastManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        List<IntentFilter> filters = receivers.get(receiver);
        if (filters == null) {
            filters = new ArrayList<IntentFilter>();
            receivers.put(receiver, filters);
        }
        filters.add(filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        // Drops all of the receiver's filters at once; a delivery already posted still runs.
        receivers.remove(receiver);
    }

    /**
     * Queues the intent for every receiver with a matching filter; false when none matches.
     */
    public synchronized boolean sendBroadcast(final Intent intent) {
        boolean matched = false;
        for (Map.Entry<BroadcastReceiver, List<IntentFilter>> entry : receivers.entrySet()) {
            for (IntentFilter filter : entry.getValue()) {
                // match returns a negative code when the filter does not match. The content
                // resolver lets it resolve the intent's data type.
                if (filter.match(context.getContentResolver(), intent, false, "LocalBroadcastManager") >= 0) {
                    final BroadcastReceiver receiver = entry.getKey();
                    matched = true;
                    handler.post(new Runnable() {
                        public void run() {
                            receiver.onReceive(context, intent);
                        }
                    });
                    // Stops at the first matching filter, so a receiver with two matching filters
                    // gets the intent only once.
                    break;
                }
            }
        }
        return matched;
    }
}
