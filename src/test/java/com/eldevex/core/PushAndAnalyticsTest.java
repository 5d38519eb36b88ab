/*
 * Robolectric tests that drive the application's push handling with broadcast intents and check
 * what follows. They check the stored push id, the notifications shown, a queued resync row, and
 * the calls made to the page through the JavaScriptInterface. The last test checks the hits that
 * the Google Analytics default tracker records for activity start and stop and for bridge calls.
 * Each test starts after TestPage.freshSingletons, with a TestPage behind the app's
 * JavaScriptInterface whose waitForCall checks for an expected script call.
 */
package com.eldevex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.eldevex.core.javascript.JavaScriptService;
import com.eldevex.core.service.preference.PreferenceService;
import com.eldevex.core.ui.EulaActivity;
import com.google.analytics.tracking.android.GoogleAnalytics;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushAndAnalyticsTest {

    private final EldeVexApplication app = (EldeVexApplication) RuntimeEnvironment.getApplication();
    private TestPage page;

    @Before
    public void page() {
        TestPage.freshSingletons();
        page = TestPage.behind(app.getJavaScriptInterface());
    }

    /**
     * Builds the push as the receiver reads it. The title and message are Base64-encoded into the
     * nT and nM fields, a title extra carries messageType and batchId, and the push gets a
     * notification id. Idling the main looper then runs the work the broadcast queued there.
     */
    private void push(int messageType, String title, String body) {
        String content = "{\"nT\":\"" + Base64.encodeToString(title.getBytes(), Base64.NO_WRAP) + "\",\"nM\":\""
                + Base64.encodeToString(body.getBytes(), Base64.NO_WRAP) + "\"}";
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("com.xtify.sdk.NOTIF_ID", "n1")
                .putExtra("com.xtify.sdk.NOTIFICATION_CONTENT", content)
                .putExtra("com.xtify.sdk.NOTIFICATION_TITLE", "{\"messageType\":" + messageType + ",\"batchId\":\"b1\"}"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registrationStoresThePushIdAndTellsThePage() {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "xid-1"));
        page.waitForCall("newXidReceived(\"xid-1\")");
        assertEquals("xid-1", PreferenceService.getXtifyId(app));
    }

    @Test
    public void shownMessageOpensTheAppAtItsNotification() throws Exception {
        push(2, "Offer", "A message body");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Offer", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("A message body", shadowOf(shown.get(0)).getContentText().toString());

        // Sending the notification's PendingIntent records the started activity. The test then
        // builds that activity so it can report the selection with the tran id carried in the
        // intent.
        shown.get(0).contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(EulaActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(EulaActivity.class, tap).setup();
        page.waitForCall("notificationSelectedCB(\"" + tap.getStringExtra("notificationTranID") + "\")");
    }

    @Test
    public void typeOneMessageQueuesAResyncWithoutNotification() throws Exception {
        // The queue table must exist before the type 1 push, because the check below reads the row
        // the push inserts.
        app.getJavaScriptInterface().execSQL("CREATE TABLE queue (execution TEXT, options TEXT, callBack TEXT, dependency TEXT)", "c1");
        push(1, "", "");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        JSONArray queued = app.getDatabaseHelper().execSQLWithResult("SELECT execution, options FROM queue", app).getJSONArray("results");
        assertEquals(1, queued.length());
        assertEquals("{\"queue\":1}", queued.getJSONObject(0).getString("options"));
        // Drains every started service and keeps the last one aimed at JavaScriptService. If none
        // was started, timer stays null and the final assertion fails with an exception.
        Intent timer = null;
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (JavaScriptService.class.getName().equals(started.getComponent().getClassName())) {
                timer = started;
            }
        }
        assertEquals(JavaScriptService.TIMER_CALLBACK, timer.getStringExtra(JavaScriptService.EXTRA_CALLBACK));
    }

    @Test
    public void activityAndBridgeEventsReachTheTracker() {
        ActivityController<EulaActivity> controller = Robolectric.buildActivity(EulaActivity.class).setup();
        app.getJavaScriptInterface().trackEvent("Xtify", "Message Received", "offer", "3");
        app.getJavaScriptInterface().setReferrer("http://ref.example/");
        app.getJavaScriptInterface().trackPurchase("order-1", 4990000, "store", "sku-1", "Premium", "subscription");
        final GoogleAnalytics analytics = GoogleAnalytics.getInstance(app);
        // The event is expected as category/action/label/value, and the purchase by its order id
        // alone.
        TestPage.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return analytics.getDefaultTracker().getHits().containsAll(Arrays.asList("event:Xtify/Message Received/offer/3", "transaction:order-1"));
            }
        }, "the tracked event and purchase");
        // The referrer is read by reflection from the tracker's referrer field.
        assertEquals("http://ref.example/", ReflectionHelpers.getField(analytics.getDefaultTracker(), "referrer"));
        // Stopping the activity must add the stop hit checked below.
        controller.stop();

        List<String> hits = analytics.getDefaultTracker().getHits();
        assertTrue(hits.toString(), hits.contains("view:" + EulaActivity.class.getName()));
        assertTrue(hits.toString(), hits.contains("stop:" + EulaActivity.class.getName()));
    }
}
