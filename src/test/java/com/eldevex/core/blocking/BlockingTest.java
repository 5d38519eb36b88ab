/*
 * Runs the blocking path under Robolectric against a small EventControl rule table: SMS and MMS
 * pushes go out as ordered broadcasts, and phone-state changes are fed in through
 * TestPage.phoneState. Before each test the rules are written through the JavaScript interface,
 * and the test waits until the blocking manager holds them. A low-priority receiver is then
 * registered that counts only the broadcasts no blocker aborted. Outcomes are read from the page's
 * recorded callbacks, from notifications in the shadow NotificationManager, and from preference
 * flags and static counters read by reflection.
 */
package com.eldevex.core.blocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.TestPage;
import com.eldevex.core.callerid.CallerIdService;
import com.eldevex.core.service.preference.PreferenceService;
import com.eldevex.core.util.NotificationUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BlockingTest {

    /**
     * LISTED appears as a rule's MatchValue; UNLISTED is in no rule, so it shows what is let
     * through.
     */
    private static final String LISTED = "5550108888";
    private static final String UNLISTED = "5550100009";

    private final EldeVexApplication app = (EldeVexApplication) RuntimeEnvironment.getApplication();
    private TestPage page;
    /** A receiver after the blockers: it hears what they let through. */
    private final int[] delivered = new int[1];

    @Before
    public void blockList() throws Exception {
        TestPage.freshSingletons();
        // The notification counts start from zero in every test, which the blockedTexts and
        // blockedCalls assertions below depend on.
        NotificationUtil.clearCounts();
        JavaScriptInterface jsi = app.getJavaScriptInterface();
        page = TestPage.behind(jsi);
        // The INSERT rows fill Priority, Label, MatchValue, EventCode and ActionCode in that
        // order.
        jsi.execSQL("CREATE TABLE EventControl (Priority INTEGER, Label TEXT, MatchValue TEXT, EventCode INTEGER, ActionCode INTEGER)", "c1");
        jsi.execSQL("INSERT INTO EventControl VALUES (1, 'BL', '" + LISTED + "', 0, 1)", "c2");
        // A call rule without digits sorts first; it is passed over, not the rest of the rules.
        jsi.execSQL("INSERT INTO EventControl VALUES (1, 'BL', '*', 1, 1)", "c5");
        jsi.setDataChanged("EventControl");
        // Polls until the manager's SMS block list holds LISTED as a Long key, so no test sends
        // anything before the new rules are in use.
        TestPage.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app.getBlockingManager().getSmsBlocklistMap().containsKey(Long.valueOf(LISTED));
            }
        }, "the block list");
        IntentFilter later = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        later.addAction("android.provider.Telephony.WAP_PUSH_RECEIVED");
        // Priority -1 puts this receiver after the default-priority receivers of an ordered
        // broadcast, so it is reached only when none of them aborted it; delivered[0] therefore
        // counts messages let through.
        later.setPriority(-1);
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                delivered[0]++;
            }
        }, later);
    }

    /** An SMS-DELIVER PDU from a ten-digit national number, text "Hi". */
    private static byte[] smsFrom(String number) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // The address length is given in digits, here 10, before the digits themselves.
        pdu.write(number.length());
        pdu.write(0x81);
        for (int i = 0; i < number.length(); i += 2) {
            // Each byte holds the second digit of a pair in its high nibble and the first in its
            // low nibble, e.g. "55" gives 0x55 and "50" gives 0x05, so a ten-digit number takes
            // five bytes. The loop reads charAt(i + 1), so the number must have an even length.
            pdu.write(((number.charAt(i + 1) - '0') << 4) | (number.charAt(i) - '0'));
        }
        pdu.write(new byte[] { 0x00, 0x00, 0x62, 0x21, 0x41, 0x21, 0x43, 0x00, 0x00, 0x02, (byte) 0xC8, 0x34 }, 0, 12);
        return pdu.toByteArray();
    }

    /** A WAP push MMS PDU of the given message type, from the number. */
    private static byte[] mmsFrom(int messageType, String number) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x8C);
        // The message type is the only byte the tests vary: 0x82 for the notification cases, 0x86
        // for the delivery report that must pass.
        pdu.write(messageType);
        pdu.write(0x98);
        pdu.write('T');
        pdu.write(0);
        pdu.write(0x8D);
        pdu.write(0x90);
        byte[] from = (number + "/TYPE=PLMN").getBytes();
        pdu.write(0x89);
        // The length byte covers the 0x80 byte, the address bytes and the closing zero, hence
        // from.length + 2; for "5550108888/TYPE=PLMN", 20 bytes, it is 22.
        pdu.write(from.length + 2);
        pdu.write(0x80);
        pdu.write(from, 0, from.length);
        pdu.write(0);
        return pdu.toByteArray();
    }

    private void deliver(Intent intent) {
        // Reset first so that each assertion counts only this broadcast's deliveries; a null
        // permission lets every matching receiver get it, in priority order.
        delivered[0] = 0;
        app.sendOrderedBroadcast(intent, null);
        TestPage.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        }, "delivery");
    }

    @Test
    public void smsFromListedNumberIsAbortedOthersPass() {
        // The pdus extra is an array of raw PDUs and format names their encoding, in the shape of
        // the platform's SMS_RECEIVED broadcast.
        deliver(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { smsFrom(LISTED) }).putExtra("format", "3gpp"));
        page.waitForCall("callBackNewOccurenceBlocked(\"sms\",\"" + LISTED + "\"");
        assertEquals(0, delivered[0]);
        waitForNotification(NotificationUtil.blockNotifId);
        // blockedTexts is read by reflection; one blocked text after clearCounts in setup gives 1.
        assertEquals(1, (int) ReflectionHelpers.getStaticField(NotificationUtil.class, "blockedTexts"));

        deliver(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { smsFrom(UNLISTED) }).putExtra("format", "3gpp"));
        // The unlisted text reaches the counting receiver once, and the page gets no callback
        // naming it.
        assertEquals(1, delivered[0]);
        assertFalse(page.received(UNLISTED));
    }

    @Test
    public void mmsNotificationFromListedNumberIsAbortedOthersPass() {
        // Robolectric registers manifest receivers by action alone, so the push carries no type here.
        Intent push = new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED");
        // Each push is a copy of the same bare intent with its own data extra, so no push carries
        // another's data.
        deliver(new Intent(push).putExtra("data", mmsFrom(0x82, LISTED)));
        page.waitForCall("callBackNewOccurenceBlocked(\"sms\",\"" + LISTED + "\"");
        assertEquals(0, delivered[0]);

        deliver(new Intent(push).putExtra("data", mmsFrom(0x82, UNLISTED)));
        assertEquals(1, delivered[0]);
        // A delivery report from a listed number is no notification: it passes.
        deliver(new Intent(push).putExtra("data", mmsFrom(0x86, LISTED)));
        assertEquals(1, delivered[0]);
    }

    /**
     * Polls the shadow NotificationManager until a notification with this id is posted, then
     * returns it so its intents can be fired.
     */
    private Notification waitForNotification(final int id) {
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestPage.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(manager).getNotification(id) != null;
            }
        }, "notification " + id);
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void ringingListedCallIsBlockedWithNotification() throws Exception {
        // CallBlockingReceiver judges LISTED as blocked, so it silences the ringer, posts the
        // block notification and calls back to the page with "call" and the number.
        TestPage.phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, LISTED);
        page.waitForCall("callBackNewOccurenceBlocked(\"call\",\"" + LISTED + "\"");
        Notification notification = waitForNotification(NotificationUtil.blockNotifId);
        // The caller gave up before off-hook: the next answered call is not hung up.
        TestPage.phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, LISTED);
        // The IDLE branch clears the hang-up flag whatever happened before, so a flag set for a
        // blocked ring cannot end a later answered call.
        assertFalse(PreferenceService.getPhoneStateHangUp(app));

        // Clearing the notification resets its counts.
        notification.deleteIntent.send();
        // Idles the main looper so that the delete intent has been handled before blockedCalls is
        // read by reflection.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, (int) ReflectionHelpers.getStaticField(NotificationUtil.class, "blockedCalls"));
    }

    @Test
    public void ringIsBlockedAsWithheldOnlyWhenToldTwiceWithoutANumber() {
        // A call rule with an empty MatchValue; it appears below in the special-case call map
        // under the key "", which a withheld ring is matched against.
        app.getJavaScriptInterface().execSQL("INSERT INTO EventControl VALUES (1, 'BL', '', 1, 1)", "c6");
        app.getJavaScriptInterface().setDataChanged("EventControl");
        TestPage.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app.getBlockingManager().getSpecialCasesCallBlocksMap().containsKey("");
            }
        }, "the withheld-number rule");
        // The platform tells a ring with and without its number, in either order.
        TestPage.phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, null);
        // Each sequence starts with IDLE, which sets toldNumber back to null. Here the RINGING
        // without a number only records toldNumber as "" and returns; the next brings UNLISTED,
        // which replaces it and is judged as that number, so nothing is blocked.
        TestPage.phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, null);
        TestPage.phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, UNLISTED);
        assertFalse(PreferenceService.getPhoneStateHangUp(app));
        TestPage.phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, null);
        TestPage.phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, UNLISTED);
        // Order reversed: UNLISTED is judged first; the later ring without a number finds
        // toldNumber set to UNLISTED, not "", and is dropped, so the flag stays false.
        TestPage.phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, null);
        assertFalse(PreferenceService.getPhoneStateHangUp(app));

        TestPage.phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, null);
        TestPage.phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, null);
        // The first RINGING without a number sets toldNumber to ""; the second finds it "" and
        // falls through, so onRinging judges "" and the empty rule blocks it. The hang-up flag
        // shows the non-voicemail branch was taken. This relies on the receiver's Android 9 path,
        // which defers a ring told without a number.
        TestPage.phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, null);
        assertTrue(PreferenceService.getPhoneStateHangUp(app));
        page.waitForCall("callBackNewOccurenceBlocked(\"call\",\"\"");
    }

    /** The page's answer to the n-th request for caller-ID properties. */
    private static void answerProperties(final TestPage overlay, final int n, String number) {
        // Polls until the overlay page has had at least n jsPropertiesCB calls, so n counts
        // requests over the whole test, starting at 1.
        TestPage.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return overlay.calls("jsPropertiesCB(").size() >= n;
            }
        }, "property request " + n);
        String request = overlay.calls("jsPropertiesCB(").get(n - 1);
        // The regex keeps the possibly negative integer after "jsPropertiesCB(", e.g.
        // "x.jsPropertiesCB(-3,y)" gives -3; a request of another shape makes parseInt throw
        // NumberFormatException.
        int callbackId = Integer.parseInt(request.replaceAll(".*jsPropertiesCB\\((-?\\d+),.*", "$1"));
        // Answers on the overlay's own interface with a two-element JSON array: the number and an
        // empty string.
        CallerIdService.getOverlayView().getJavaScriptInterface().jsPropertiesCB(callbackId, "[\"" + number + "\",\"\"]");
    }

    @Test
    public void unansweredUnknownCallLeavesMissedCallNotification() throws Exception {
        // A known telemarketer, marked both yellow and red: its missed call is shown without a licence.
        app.getJavaScriptInterface().execSQL("CREATE TABLE offenders (phoneNumber TEXT PRIMARY KEY, bitValue INTEGER)", "c3");
        // The offender is UNLISTED, which no blocking rule matches, so its call rings out
        // unanswered.
        app.getJavaScriptInterface().execSQL("INSERT INTO offenders VALUES ('" + UNLISTED + "', 70)", "c4");
        // With no overlay running, the number alone.
        CallerIdService.setIsShowing(false);
        // Ringing sets the receiver's ringingNumber; IDLE with no off-hook in between finds it
        // still set and posts the missed-call notification.
        TestPage.phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, UNLISTED);
        TestPage.phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, UNLISTED);
        waitForNotification(NotificationUtil.missedNotifId);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        // The service is given an empty callerIdV3.htm as its overlay page.
        File assets = new File(app.getFilesDir(), "uiAssets");
        assets.mkdirs();
        new FileWriter(new File(assets, "callerIdV3.htm")).close();
        // Started with EXTRA_PRELOAD; after this, getOverlayView returns the view whose interface
        // the overlay recorder sits behind.
        Robolectric.buildService(CallerIdService.class, new Intent().putExtra(CallerIdService.EXTRA_PRELOAD, true)).create().startCommand(0, 1);
        TestPage overlay = TestPage.behind(CallerIdService.getOverlayView().getJavaScriptInterface());
        TestPage.phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, UNLISTED);
        TestPage.phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, UNLISTED);
        // The first property request is answered with UNLISTED before the notification is awaited.
        answerProperties(overlay, 1, UNLISTED);
        Notification notification = waitForNotification(NotificationUtil.missedNotifId);

        // Tapping it asks the overlay whether it shows that number, then tells it the call ended.
        notification.contentIntent.send();
        // The tap brings the second property request; once it is answered, the overlay gets
        // callbackCallEnded with the number.
        answerProperties(overlay, 2, UNLISTED);
        overlay.waitForCall("callbackCallEnded(\"" + UNLISTED + "\")");
    }
}
