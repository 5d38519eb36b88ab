/*
 * Holds app-wide switches and two id-keyed registries as static state. initializeDefaults applies
 * resource values and writes them into PreferenceService, while initialize reapplies the stored
 * preferences without rewriting them. One of the two must run before any registry call, because
 * they create the maps. Each toggle logs, optionally persists its flag, then applies it to
 * components, analytics opt-out, the keep-alive service, notifications or the log level.
 */
package com.eldevex.core.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.SparseArray;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.R;
import com.eldevex.core.blocking.CallBlockingReceiver;
import com.eldevex.core.blocking.MMSBlocker;
import com.eldevex.core.blocking.SMSBlocker;
import com.eldevex.core.javascript.CallbackObject;
import com.eldevex.core.service.preference.PreferenceService;
import com.eldevex.core.service.services.KeepAliveService;

public class MasterControl {
    private static SparseArray<JavaScriptInterface> map;
    private static SparseArray<CallbackObject> callbackMap;
    /**
     * Id that unregisterJavaScriptInterface refuses to remove; it is 0 until setMainJsiId is
     * called.
     */
    private static int mainJsiId;

    public static void initializeDefaults(Context ctx) {
        map = new SparseArray<JavaScriptInterface>(2);
        callbackMap = new SparseArray<CallbackObject>(2);

        Resources r = ctx.getResources();

        toggleBlockingReceivers(r.getBoolean(R.bool.enableBlocking), true, ctx);
        toggleGoogleAnalytics(r.getBoolean(R.bool.enableGoogleAnalytics), true, ctx);
        toggleKeepAliveService(r.getBoolean(R.bool.enableKeepAliveService), true, ctx);
        toggleBlockNotification(r.getBoolean(R.bool.enableBlockNotification), true, ctx);
        toggleMissedCallNotification(r.getBoolean(R.bool.enableMissedCallNotification), true, ctx);
        setMinimumLogLevel(r.getString(R.string.minimum_log_level), true, ctx);
        PSAnalyticsSettings.updateBitmap(r.getIntArray(R.array.psAnalyticsBitmap));

        // updateBitmap only changes memory, so this commit is what saves the resource bitmap;
        // initialize makes no such call.
        PSAnalyticsSettings.commit(ctx);
    }

    public static void initialize(Context ctx) {
        map = new SparseArray<JavaScriptInterface>(2);
        callbackMap = new SparseArray<CallbackObject>(2);

        // With update false, each toggle applies the stored value; for the blocking receivers,
        // enable then equals the stored value, so component states are left as they are.
        toggleBlockingReceivers(PreferenceService.getBlockingReceiverEnabled(ctx), false, ctx);
        toggleGoogleAnalytics(PreferenceService.getGoogleAnalyticsEnabled(ctx), false, ctx);
        toggleKeepAliveService(PreferenceService.getKeepAliveServiceEnabled(ctx), false, ctx);
        toggleBlockNotification(PreferenceService.getBlockNotificationEnabled(ctx), false, ctx);
        toggleMissedCallNotification(PreferenceService.getMissedCallNotificationEnabled(ctx), false, ctx);
        setMinimumLogLevel(PreferenceService.getMinimumLogLevel(ctx), false, ctx);
        PSAnalyticsSettings.updateBitmap(PreferenceService.getPSAnalyticsBitmap(ctx));
    }

    public static void toggleBlockingReceivers(boolean enable, boolean update, Context ctx) {
        LogUtil.i("MasterControl#toggleBlockingReceivers", (enable ? "Enabling " : "Disabling ") + "blocking receivers.", ctx);

        // This must be computed before the preference is written; otherwise, with update true, it
        // would always be false and the receivers would never switch.
        boolean changed = (enable != PreferenceService.getBlockingReceiverEnabled(ctx));

        if (update) {
            PreferenceService.setBlockingReceiverEnabled(enable, ctx);
        }

        if (changed) {
            PackageManager pm = ctx.getPackageManager();

            ComponentName callBlockingName = new ComponentName(ctx, CallBlockingReceiver.class);
            ComponentName smsBlockingName = new ComponentName(ctx, SMSBlocker.class);
            ComponentName mmsBlockingName = new ComponentName(ctx, MMSBlocker.class);

            int enableState = enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            // DONT_KILL_APP keeps the app process alive while the three receivers are switched
            // together.
            pm.setComponentEnabledSetting(callBlockingName, enableState, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(smsBlockingName, enableState, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(mmsBlockingName, enableState, PackageManager.DONT_KILL_APP);
        }
    }

    public static void toggleGoogleAnalytics(boolean enable, boolean update, Context ctx) {
        LogUtil.i("MasterControl#toggleGoogleAnalytics", (enable ? "Enabling " : "Disabling ") + "Google analytics.", ctx);

        if (update) {
            PreferenceService.setGoogleAnalyticsEnabled(enable, ctx);
        }

        // Opt-out is the inverse of enable, so passing false stops the library sending hits.
        GoogleAnalytics.getInstance(ctx).setAppOptOut(!enable);
    }

    public static void toggleKeepAliveService(boolean enable, boolean update, Context ctx) {
        LogUtil.i("MasterControl#toggleKeepAliveService", (enable ? "Enabling " : "Disabling ") + "Keep Alive service.", ctx);

        if (update) {
            PreferenceService.setKeepAliveServiceEnabled(enable, ctx);
        }

        // Runs on every call, not only on a change, so each initialize starts an enabled service
        // again.
        if (enable) {
            ctx.startService(new Intent(ctx, KeepAliveService.class));
        } else {
            ctx.stopService(new Intent(ctx, KeepAliveService.class));
        }
    }

    public static void toggleBlockNotification(boolean enable, boolean update, Context ctx) {
        LogUtil.i("MasterControl#toggleBlockNotification", (enable ? "Enabling " : "Disabling ") + "block notifications.", ctx);

        if (update) {
            PreferenceService.setBlockNotificationEnabled(enable, ctx);
        }

        // Disabling hides a shown notification; enabling shows nothing.
        if (!enable) {
            NotificationUtil.hideBlockNotification(ctx);
        }
    }

    public static void toggleMissedCallNotification(boolean enable, boolean update, Context ctx) {
        LogUtil.i("MasterControl#toggleMissedCallNotification", (enable ? "Enabling " : "Disabling ") + "missed call notifications.", ctx);

        if (update) {
            PreferenceService.setMissedCallNotificationEnabled(enable, ctx);
        }

        if (!enable) {
            NotificationUtil.hideMissedCallNotification(ctx);
        }
    }

    public static void setMinimumLogLevel(String level, boolean update, Context ctx) {
        LogUtil.i("MasterControl#setMinimumLogLevel", "New minimum: " + level, ctx);

        if (update) {
            PreferenceService.setMinimumLogLevel(level, ctx);
        }

        LogUtil.setMinimumLogLevel(level);
    }

    public static void registerJavaScriptInterface(JavaScriptInterface jsi) {
        // SparseArray.append replaces an entry with the same id, so the later interface wins.
        if (jsi != null) map.append(jsi.getId(), jsi);
    }

    public static void unregisterJavaScriptInterface(JavaScriptInterface jsi) {
        if (jsi != null && jsi.getId() != mainJsiId) map.remove(jsi.getId());
    }

    public static JavaScriptInterface getJavaScriptInterface(int id) {
        return map.get(id);
    }

    public static void registerCallbackObject(CallbackObject callbackObj) {
        if (callbackObj != null) callbackMap.append(callbackObj.getId(), callbackObj);
    }

    public static void unregisterCallbackObject(CallbackObject callbackObj) {
        if (callbackObj != null) callbackMap.remove(callbackObj.getId());
    }

    public static CallbackObject getCallbackObject(int id) {
        return callbackMap.get(id);
    }

    public static void setMainJsiId(int id) {
        mainJsiId = id;
    }

    /**
     * Event n lives in element n / 32 at bit n % 32; for example, event 37 is bit 5 of element 1,
     * with mask 0x20. Bit 0 of element 0 is a master switch for isEnabled.
     */
    public static class PSAnalyticsSettings {
        //Keeps on/off settings as bits, 32 settings per array element
        public static int[] bitmap = new int[16];

        public static void updateBitmap(int... newBitMap) {
            // The array never drops below 16 elements: shorter input fills the low elements and
            // leaves the rest zero, and longer input sets the length.
            if (newBitMap.length > 16) {
                bitmap = new int[newBitMap.length];
            } else {
                bitmap = new int[16];
            }

            for (int i = 0; i < newBitMap.length; i++) bitmap[i] = newBitMap[i];
        }

        public static void enableOnly(int[] i) {
            // Saves the master bit, clears every switch while keeping the length, sets only the
            // listed events, then turns bit 0 back on if it was on.
            boolean fire = PSAnalyticsSettings.isEnabled(0);
            bitmap = new int[bitmap.length];
            PSAnalyticsSettings.enableAll(i);
            if (fire) PSAnalyticsSettings.enable(0);
        }

        public static void enableAllEvents() {
            for (int i = 0; i < bitmap.length; i++) bitmap[i] = 0xFFFFFFFF;
        }

        public static void enableAll(int[] i) {
            for (int j : i) PSAnalyticsSettings.enable(j);
        }

        public static void disableAll(int[] i) {
            for (int j : i) PSAnalyticsSettings.disable(j);
        }

        public static void enable(int i) {
            int division = i / 32;
            int remainder = i % 32;
            // An event number at or past 32 times the array length indexes outside the array and
            // throws ArrayIndexOutOfBoundsException; disable does the same.
            int mask = 0x00000001 << remainder;
            bitmap[division] = bitmap[division] | mask;
        }

        public static void disable(int i) {
            int division = i / 32;
            int remainder = i % 32;
            // The mask has every bit except the event's, so only that bit is cleared.
            int mask = 0xFFFFFFFF & ~(0x00000001 << remainder);
            bitmap[division] = bitmap[division] & mask;
        }

        public static boolean isEnabled(int i) {
            // While the master bit is clear, every query returns false; isEnabled(0) just reports
            // that bit.
            if ((bitmap[0] & 1) == 1) {
                int division = i / 32;

                // Unlike enable and disable, a number past the array end returns false instead of
                // throwing.
                if (division < bitmap.length) {
                    int remainder = i % 32;
                    int mask = 0x00000001 << remainder;
                    return (bitmap[division] & mask) != 0;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        public static void dumpSettings() {
            for (int i = 0; i < bitmap.length; i++) {
                for (int j = 0; j < 32; j++) {
                    // Logs bitmap.length * 32 lines, 512 at the default size; with the master bit
                    // clear, all of them read disabled.
                    LogUtil.d("MasterControl.PSAnalyticsSettings#dumpSettings", (i * 32 + j) + " " + (PSAnalyticsSettings.isEnabled((i * 32) + j) ? "is enabled." : "is disabled."), EldeVexApplication.getContext());
                }
            }
        }

        public static void commit(Context ctx) {
            // initialize reloads only what was last committed, so changes made in memory since
            // then are lost on the next start.
            PreferenceService.setPSAnalyticsBitmap(bitmap, ctx);
        }
    }
}
