/*
 * Drives the caller-ID overlay through phone-state changes under Robolectric. Setup registers a
 * fake contacts provider under ContactsContract.AUTHORITY, writes an empty callerIdV3.htm, turns
 * the callerId blocking option on and preloads CallerIdService, so the overlay view exists before
 * any ring. Results are read from the URL last loaded into the overlay's info web view, from the
 * view's visibility and from recorded analytics events.
 */
package com.eldevex.core.callerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;

import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.TestPage;
import com.eldevex.core.util.EldeVexAnalyticsUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CallerIdTest {

    /** The address book: one contact, Ann Example, on 5550100001. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers any query: the row is added only when the URI's last segment is exactly
         * 5550100001, else the cursor is empty. The four values fill the caller's projection in
         * order, so addRow throws IllegalArgumentException unless the projection has four columns.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getLastPathSegment().equals("5550100001")) {
                cursor.addRow(new Object[] { "Ann Example", "7", "3", "ann" });
            }
            return cursor;
        }

        /**
         * The rest of the provider is inert: no type, and nothing is inserted, deleted or updated.
         */
        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final EldeVexApplication app = (EldeVexApplication) RuntimeEnvironment.getApplication();

    @Before
    public void overlayReady() throws Exception {
        TestPage.freshSingletons();
        // Installs the fake provider for the contacts authority, so a lookup of the caller's
        // number reaches Contacts.query.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        File assets = new File(app.getFilesDir(), "uiAssets");
        assets.mkdirs();
        new FileWriter(new File(assets, "callerIdV3.htm")).close();
        JavaScriptInterface jsi = app.getJavaScriptInterface();
        jsi.execSQL("CREATE TABLE blockingOptions (optionType TEXT PRIMARY KEY, checked INTEGER)", "c1");
        // callerId checked as 1 turns the overlay on; callerIdOptionOffShowsNothing sets it to 0.
        jsi.execSQL("INSERT INTO blockingOptions VALUES ('callerId', 1)", "c2");
        // As the app does when it starts.
        Robolectric.buildService(CallerIdService.class, new Intent().putExtra(CallerIdService.EXTRA_PRELOAD, true)).create().startCommand(0, 1);
    }

    /** The overlay's page as the page reports itself ready once loaded. */
    private static String overlayUrl() {
        // Reports the page ready every time before reading, so a test that polls this keeps
        // telling the overlay that its page is loaded; the result is null until a URL has been
        // loaded.
        CallerIdViewV2 overlay = (CallerIdViewV2) CallerIdService.getOverlayView();
        ((OverlayJavaScriptInterface) overlay.getJavaScriptInterface()).notifyOnReady();
        return shadowOf(overlay.getInfo()).getLastLoadedUrl();
    }

    private void waitForOverlayUrl(final String... fragments) {
        // Keeps polling while the URL is null or lacks any fragment; with no fragments it is
        // satisfied at once.
        TestPage.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String url = overlayUrl();
                for (String fragment : fragments) {
                    if (url == null || !url.contains(fragment)) {
                        return false;
                    }
                }
                return true;
            }
        }, "overlay page with " + java.util.Arrays.toString(fragments));
    }

    @Test
    public void ringingCallShowsOverlayWithContactThenWithheldNumberAlone() {
        // Called once before the ring so the overlay already counts as ready when the call
        // arrives.
        overlayUrl();
        TestPage.phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, "5550100001");
        // The contact's name arrives URL-encoded, the space as %20.
        waitForOverlayUrl("incomingCall(", "phone=5550100001", "name=Ann%20Example", "allInfo=1");
        assertEquals(View.VISIBLE, CallerIdService.getOverlayView().getVisibility());

        // IDLE without a number: the receiver falls back to the last incoming call stored in
        // preferences, so the ended callback still names 5550100001.
        TestPage.phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, null);
        waitForOverlayUrl("javascript:com.eldevex.nativecb.callbackCallEnded(\"5550100001\");");
        ((OverlayJavaScriptInterface) CallerIdService.getOverlayView().getJavaScriptInterface()).hideCallerId();
        // Idles the main looper before checking, so anything hideCallerId posted there has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, CallerIdService.getOverlayView().getVisibility());

        // A withheld number is shown as itself, not as the caller before it; the platform tells it
        // twice without a number.
        TestPage.phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, null);
        TestPage.phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, null);
        // Both fields are empty, so phone= and name= are each followed directly by &.
        waitForOverlayUrl("phone=&name=&", "allInfo=1");
        assertEquals(View.VISIBLE, CallerIdService.getOverlayView().getVisibility());
        // The web view swapped in for this second call is the one on screen.
        assertNotNull(((CallerIdViewV2) CallerIdService.getOverlayView()).getInfo().getParent());

        ((OverlayJavaScriptInterface) CallerIdService.getOverlayView().getJavaScriptInterface()).launchAdUrl("http://ads.example/offer");
        // launchAdUrl starts CallerIdActivity with the URL as its openAdUrl extra rather than
        // opening the URL itself.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CallerIdActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://ads.example/offer", started.getStringExtra(CallerIdActivity.openAdUrl));
    }

    @Test
    public void callerIdOptionOffShowsNothing() {
        // Turns the callerId option off before any ring.
        app.getJavaScriptInterface().execSQL("UPDATE blockingOptions SET checked = 0", "c3");
        overlayUrl();
        TestPage.phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, "5550100001");
        // The caller-ID worker records that the call went unshown.
        final List<String> events = ReflectionHelpers.getField(EldeVexAnalyticsUtil.getInstance(app), "events");
        // The events list is read by reflection from the analytics singleton; once "2|0" is in it,
        // the ring has been handled and the overlay can be checked.
        TestPage.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return events.contains("2|0");
            }
        }, "the unshown call's event");
        shadowOf(Looper.getMainLooper()).idle();
        String url = overlayUrl();
        // The URL is the failure message, so a mismatch shows what was loaded.
        assertFalse(url, url.contains("5550100001"));
        assertEquals(View.GONE, CallerIdService.getOverlayView().getVisibility());
    }
}
