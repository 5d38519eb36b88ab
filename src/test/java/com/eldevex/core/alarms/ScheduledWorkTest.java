/*
 * Checks the app's scheduled work under Robolectric: the nightly sync alarm set when the
 * application starts, the charging rule that picks a short retry or a full interval, and page
 * alarms that last through a restart. Each test starts with fresh singletons and a recording
 * TestPage. It then reads the ShadowAlarmManager and the next sync time kept in PreferenceService,
 * and accepts a time within a minute of the expected interval. NightlySync.onReceive is called
 * directly instead of waiting for the alarm, and page callbacks are matched by substring on the
 * recorded javascript: URLs.
 */
package com.eldevex.core.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.text.format.DateUtils;

import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.TestPage;
import com.eldevex.core.javascript.JavaScriptService;
import com.eldevex.core.service.preference.PreferenceService;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ScheduledWorkTest {

    private final EldeVexApplication app = (EldeVexApplication) RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private TestPage page;

    @Before
    public void page() {
        TestPage.freshSingletons();
        page = TestPage.behind(app.getJavaScriptInterface());
    }

    /**
     * Matches alarms by the class name of the component that the PendingIntent's saved intent
     * targets, and returns the first match or null. Every scheduled alarm's intent must name a
     * component, because getComponent is dereferenced.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Sends both forms of the charging state: a sticky ACTION_BATTERY_CHANGED with EXTRA_PLUGGED 1
     * or 0, and the matching connect or disconnect broadcast. The looper is idled so that
     * receivers have run before the test goes on.
     */
    private void plugIn(boolean plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? 1 : 0));
        app.sendBroadcast(new Intent(plugged ? Intent.ACTION_POWER_CONNECTED : Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long nextSyncIn() {
        // The preference holds the time as decimal text, so parseLong throws NumberFormatException
        // if the stored text is not a number.
        return Long.parseLong(PreferenceService.getNextAutoSyncTime(app)) - System.currentTimeMillis();
    }

    @Test
    public void appStartSchedulesTheNightlySyncAndKeepsOneSetAhead() {
        assertTrue(alarmFor(NightlySync.class) != null);
        // A minute of slack either way covers the time spent between scheduling and this read.
        assertTrue(Math.abs(nextSyncIn() - NightlySync.PARTIAL_INTERVAL) < 60000);

        // A sync already set a full interval ahead must survive a second onCreate; the assertion
        // below fails if the restart pulls it back to the partial interval.
        NightlySync.scheduleNextSync(app, System.currentTimeMillis() + NightlySync.FULL_INTERVAL);
        app.onCreate();
        assertTrue(Math.abs(nextSyncIn() - NightlySync.FULL_INTERVAL) < 60000);
    }

    @Test
    public void nightlySyncRunsOnlyAfterAnHourOnCharge() throws Exception {
        plugIn(false);
        new NightlySync().onReceive(app, new Intent(app, NightlySync.class));
        assertTrue(Math.abs(nextSyncIn() - NightlySync.PARTIAL_INTERVAL) < 60000);

        plugIn(true);
        new NightlySync().onReceive(app, new Intent(app, NightlySync.class));
        // Charging for less than an hour: still a retry.
        assertTrue(Math.abs(nextSyncIn() - NightlySync.PARTIAL_INTERVAL) < 60000);
        assertTrue(!page.received("callBackScheduledEventArrived"));

        // Backdating the last charging time by two hours meets the hour-on-charge rule. The device
        // is still plugged in from the step above, so this run sends nightlyResync to the page and
        // moves the next sync a full interval ahead.
        PreferenceService.setLastChargingTime(System.currentTimeMillis() - 2 * DateUtils.HOUR_IN_MILLIS, app);
        new NightlySync().onReceive(app, new Intent(app, NightlySync.class));
        page.waitForCall("callBackScheduledEventArrived({\"eventType\":\"nightlyResync\"");
        assertTrue(Math.abs(nextSyncIn() - NightlySync.FULL_INTERVAL) < 60000);

        // With the hidden page downloaded the resync is queued for it and its timer is fired.
        File assets = new File(app.getFilesDir(), "uiAssets");
        // An empty hiddenWebView.htm is enough for the file check, and the queue table is created
        // here so the queued row can be read back.
        assets.mkdirs();
        new FileWriter(new File(assets, "hiddenWebView.htm")).close();
        app.getJavaScriptInterface().execSQL("CREATE TABLE queue (execution TEXT, options TEXT, callBack TEXT, dependency TEXT)", "c1");
        new NightlySync().onReceive(app, new Intent(app, NightlySync.class));
        JSONArray queued = app.getDatabaseHelper().execSQLWithResult("SELECT options FROM queue", app).getJSONArray("results");
        // The options JSON is compared as exact text, so key order and spacing matter.
        assertEquals("{\"queue\":1,\"nightlyResync\":1}", queued.getJSONObject(0).getString("options"));
        Intent started;
        boolean timer = false;
        // Drains every started-service intent; timer becomes true if any of them asked for
        // TIMER_CALLBACK, whatever order they were started in.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            timer |= JavaScriptService.TIMER_CALLBACK.equals(started.getStringExtra(JavaScriptService.EXTRA_CALLBACK));
        }
        assertTrue(timer);
    }

    @Test
    public void pageAlarmFiresWithItsIdAndSurvivesARestart() throws Exception {
        JavaScriptInterface jsi = app.getJavaScriptInterface();
        // The start is one minute ahead, written in the default time zone in the yyyy-MM-dd
        // HH:mm:ss form, with a one-hour interval.
        String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 60000));
        jsi.setAlarm("4711", DateUtils.HOUR_IN_MILLIS, start);

        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(UXPerpetualAlarm.class);
        // Sends the PendingIntent directly instead of advancing the clock; the idle delivers it to
        // UXPerpetualAlarm.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        page.waitForCall("callBackScheduledEventArrived({\"eventType\":\"customEvent\",\"eventId\":\"4711\"");

        // Only the system alarm is cancelled here; onCreate must then schedule it again with the
        // same tranId extra and the one-hour interval.
        alarms.cancel(alarm.operation);
        assertEquals(null, alarmFor(UXPerpetualAlarm.class));
        app.onCreate();
        ShadowAlarmManager.ScheduledAlarm again = alarmFor(UXPerpetualAlarm.class);
        assertEquals("4711", shadowOf(again.operation).getSavedIntent().getStringExtra("tranId"));
        assertEquals(DateUtils.HOUR_IN_MILLIS, again.getIntervalMs());

        // clearAlarm must remove both the system alarm and the stored entry, which leaves the
        // stored JSON as an empty array.
        jsi.clearAlarm("4711");
        assertEquals(null, alarmFor(UXPerpetualAlarm.class));
        assertEquals("[]", PreferenceService.getAlarmJson(app));
    }
}
