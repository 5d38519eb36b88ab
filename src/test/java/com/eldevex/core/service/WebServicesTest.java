/*
 * Drives the app's web service traffic against BackendStandIn: the first-run EULA and page
 * download, initialization errors, bridge transactions with a retry count, paged resyncs into
 * SQLite, and direct HTTP requests. Before each test the singletons are reset and a new backend is
 * started. The backend is seeded with three numbers and a transaction control number, and the
 * domain URL points at it with Wi-Fi connected. The backend is stopped after each test, and one
 * test also stops it part-way through to force a network error. Waits poll through
 * TestPage.waitFor because the requests finish off the main thread.
 */
package com.eldevex.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.R;
import com.eldevex.core.TestPage;
import com.eldevex.core.callerid.CallerIdService;
import com.eldevex.core.service.preference.PreferenceService;
import com.eldevex.core.ui.EulaActivity;
import com.eldevex.standin.BackendStandIn;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {

    private final EldeVexApplication app = (EldeVexApplication) RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        TestPage.freshSingletons();
        // Each entry is a phone number and its bit value; 42 comes back later as the stored tcn
        // and as transCtrlNum in the type 1000 result.
        backend = new BackendStandIn(Arrays.asList(new String[] { "5550100001", "1" }, new String[] { "5550100002", "2" },
                new String[] { "5550100003", "0" }), 42);
        PreferenceService.setDomainUrl(backend.getUrl(), app);
        TestPage.connectWifi(app);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Without a line-1 number the activity stops at the no-phone-number error instead of
     * contacting the backend.
     */
    private void givePhoneNumber() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number("5550109999");
    }

    /**
     * Polls until some alert dialog exists, checks that it is the initialization error, and
     * returns its message for the caller to compare.
     */
    private String waitForDialogMessage() {
        TestPage.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        }, "the error dialog");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Initialization Error", shadowOf(dialog).getTitle().toString());
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void firstRunShowsEulaAndAcceptingItLoadsTheDownloadedPages() throws Exception {
        givePhoneNumber();
        // No EULA has been accepted yet, so this start takes the first-run path and shows the
        // EULA.
        Robolectric.buildActivity(EulaActivity.class).setup();
        final WebView webView = app.getJavaScriptInterface().getParentWebView();
        TestPage.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The EULA is loaded as HTML data with a base URL, not from a file, so that is
                // what is polled.
                return shadowOf(webView).getLastLoadDataWithBaseURL() != null;
            }
        }, "the EULA");
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("End user licence agreement"));
        // The app's own analytics reached the backend: network up, EULA shown.
        TestPage.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return backend.getAnalyticsEvents().containsAll(Arrays.asList("40|1", "41|"));
            }
        }, "the analytics events");

        // The overlay stopped itself for want of its page: it starts once the pages are stored.
        CallerIdService.setIsShowing(false);
        // Cleared so the next started service read below can only be one started by acceptEula.
        shadowOf(app).clearStartedServices();
        app.getJavaScriptInterface().acceptEula();
        // Accepting the EULA ends with the downloaded index.htm loaded from the app's files
        // directory.
        final String index = "file://" + app.getFilesDir().getPath() + "/uiAssets/index.htm";
        TestPage.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return index.equals(shadowOf(webView).getLastLoadedUrl());
            }
        }, "index.htm");
        assertEquals("true", PreferenceService.isEulaAccepted(app));
        assertTrue(new File(app.getFilesDir(), "uiAssets/hiddenWebView.htm").exists());
        assertTrue(new File(app.getFilesDir(), "uiAssets/callerIdV3.htm").exists());
        // The overlay is started with EXTRA_PRELOAD set to true once the downloaded pages are
        // stored.
        Intent overlay = shadowOf(app).getNextStartedService();
        assertEquals(CallerIdService.class.getName(), overlay.getComponent().getClassName());
        assertTrue(overlay.getBooleanExtra(CallerIdService.EXTRA_PRELOAD, false));
    }

    /**
     * Three starts in order: no phone number, then a stopped backend, then no active network; the
     * dialog record is reset between them so each wait sees only its own dialog.
     */
    @Test
    public void unidentifiedDeviceNoBackendOrOfflineShowsTheInitializationError() {
        Robolectric.buildActivity(EulaActivity.class).setup();
        // The message must equal the app's no_phone_number_error_message string exactly.
        assertEquals(app.getString(R.string.no_phone_number_error_message), waitForDialogMessage());

        ShadowAlertDialog.reset();
        backend.stop();
        givePhoneNumber();
        Robolectric.buildActivity(EulaActivity.class).setup();
        assertTrue(waitForDialogMessage().contains("check your network connection"));

        ShadowAlertDialog.reset();
        // Clearing the active network gives the same network message as an unreachable backend.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(EulaActivity.class).setup();
        assertTrue(waitForDialogMessage().contains("check your network connection"));
        // After the looper drains, the error dialog is still showing and is also the latest dialog
        // of any kind.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertSame(ShadowAlertDialog.getLatestAlertDialog(), ShadowDialog.getLatestDialog());
    }

    @Test
    public void transactionFromTheBridgeIsAskedUntilDoneOrOutOfTries() {
        JavaScriptInterface jsi = app.getJavaScriptInterface();
        TestPage page = TestPage.behind(jsi);

        // Arguments are the operation, its JSON options, transaction id t1, 3 tries and false; the
        // result echoes the id, status 3, the operation and the number sent.
        jsi.sendWSRequest("autoTrans", "{\"number\":\"5550100009\"}", "t1", 3, false);
        String result = page.waitForCall("sendWSRequestCB(");
        assertTrue(result, result.contains("\"tranId\":\"t1\"") && result.contains("\"transactionStatus\":3")
                && result.contains("\"operation\":\"autoTrans\"") && result.contains("5550100009"));

        // With 0 tries the request is not completed, and the page is told the number of attempts
        // was reached.
        jsi.sendWSRequest("autoTrans", "{}", "t2", 0, false);
        result = page.waitForCall("\"tranId\":\"t2\"");
        assertTrue(result, result.contains("Number of attempts reached"));
    }

    @Test
    public void pagedResyncsFillOffendersTableAndGiveTheBlockList() throws Exception {
        JavaScriptInterface jsi = app.getJavaScriptInterface();
        TestPage page = TestPage.behind(jsi);
        // The tables are made through the bridge as the page would make them; c1 to c3 are their
        // callback ids.
        jsi.execSQL("CREATE TABLE offenders (phoneNumber TEXT PRIMARY KEY, bitValue INTEGER)", "c1");
        jsi.execSQL("CREATE TABLE syncStatus (transType TEXT PRIMARY KEY, tcn TEXT)", "c2");
        // This row is absent after the resync, which shows the resync empties the table before
        // storing the backend's rows.
        jsi.execSQL("INSERT INTO offenders VALUES ('5550100003', 1)", "c3");

        // With 2 rows per page the backend's three numbers span two pages, and the test shows both
        // pages are read before offendersReset is called.
        jsi.sendWSRequest("resync", "{\"type\":7000,\"rowsPerPage\":2,\"transCtrlNum\":0}", "t3", 3, true);
        page.waitForCall("javascript:offendersReset();");

        JSONArray rows = app.getDatabaseHelper().execSQLWithResult("SELECT phoneNumber, bitValue FROM offenders ORDER BY phoneNumber", app)
                .getJSONArray("results");
        // Two rows remain: 5550100001 with bit 1 and 5550100002 with bit 2, while 5550100003,
        // whose bit value is 0, is not stored.
        assertEquals(2, rows.length());
        assertEquals("5550100001", rows.getJSONObject(0).getString("phoneNumber"));
        assertEquals("2", rows.getJSONObject(1).getString("bitValue"));
        // The backend's transaction control number of 42 is saved as the tcn in syncStatus.
        assertEquals("42", app.getDatabaseHelper().execSQLWithResult("SELECT tcn FROM syncStatus", app)
                .getJSONArray("results").getJSONObject(0).getString("tcn"));

        // Type 1000 pages are put together for the page.
        jsi.sendWSRequest("resync", "{\"type\":1000,\"rowsPerPage\":2,\"transCtrlNum\":0}", "t4", 3, true);
        // For type 1000 the pages are joined into one processResync1000Data call that lists all
        // three numbers, including the one with bit value 0, together with transCtrlNum 42.
        String blockList = page.waitForCall("processResync1000Data(");
        assertTrue(blockList, blockList.contains("\"transCtrlNum\":42") && blockList.contains("5550100001")
                && blockList.contains("5550100002") && blockList.contains("5550100003"));
    }

    @Test
    public void directRequestReturnsTheBodyToThePage() {
        JavaScriptInterface jsi = app.getJavaScriptInterface();
        TestPage page = TestPage.behind(jsi);

        // Arguments are the full URL, the method, an empty body, the extra headers as JSON,
        // request id h1 and a 5000 timeout.
        jsi.sendHTTPRequest(backend.getUrl() + BackendStandIn.SERVICE_PATH + "eula?devicePin=d1", "GET", "",
                "{\"extraHeaders\":[{\"Name\":\"Accept\",\"Value\":\"text/plain\"}]}", "h1", 5000);
        String result = page.waitForCall("sendHTTPRequestCB(");
        // The page gets the HTTP status together with the response body text.
        assertTrue(result, result.contains("\"httpStatusCode\":200") && result.contains("Device d1 may use this service"));
    }
}
