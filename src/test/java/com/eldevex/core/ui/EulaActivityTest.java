/*
 * Tests the launcher activity under Robolectric on a later run: startWithIndex marks the EULA
 * accepted, sets a last version code and writes a minimal index.htm before building the activity.
 * The tests then check that the page goes into the main layout, that back, menu and finish go
 * through the JavaScript interface, and how the rich dialog routes URLs. They also cover handing
 * the device accounts to the page and a callback made from a worker thread. TestPage records what
 * the interface sends to its web view.
 */
package com.eldevex.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.R;
import com.eldevex.core.TestPage;
import com.eldevex.core.javascript.JavaScriptService;
import com.eldevex.core.service.preference.PreferenceService;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class EulaActivityTest {

    private final EldeVexApplication app = (EldeVexApplication) RuntimeEnvironment.getApplication();

    @Before
    public void freshSingletons() {
        TestPage.freshSingletons();
    }

    /** Starts the launcher as on a later run: EULA accepted, pages in place. */
    private EulaActivity startWithIndex() throws Exception {
        PreferenceService.setEulaAccepted("true", app);
        PreferenceService.setLastVersionCode("1", app);
        File assets = new File(app.getFilesDir(), "uiAssets");
        assets.mkdirs();
        FileWriter index = new FileWriter(new File(assets, "index.htm"));
        index.write("<html></html>");
        index.close();
        // setup() takes the activity through create, start and resume; the main looper is then
        // idled so work posted during startup has run.
        EulaActivity activity = Robolectric.buildActivity(EulaActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void laterRunLoadsIndexInMainLayoutAndStartsHiddenService() throws Exception {
        // The recorder is attached before the activity starts, so the index load is captured.
        TestPage webView = TestPage.behind(app.getJavaScriptInterface());
        EulaActivity activity = startWithIndex();

        webView.waitForCall("file://" + app.getFilesDir().getPath() + "/uiAssets/index.htm");
        // The interface's web view is the one placed in R.id.main_layout.
        assertSame(activity.findViewById(R.id.main_layout), webView.getParent());
        assertTrue(JavaScriptService.getStartable());
        boolean started = false;
        Intent service;
        // Drains every started service, since others may be started too; started stays true once
        // JavaScriptService's component has been seen.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            started |= new ComponentName(app, JavaScriptService.class).equals(service.getComponent());
        }
        assertTrue(started);
    }

    @Test
    public void backMenuAndFinishGoThroughThePage() throws Exception {
        EulaActivity activity = startWithIndex();
        JavaScriptInterface jsi = app.getJavaScriptInterface();
        TestPage page = TestPage.behind(jsi);

        activity.onBackPressed();
        // Back is handed to the page as goBack() rather than closing the activity.
        page.waitForCall("javascript:com.eldevex.nativecb.goBack();");

        // One item with orderId 2 and no icon; the idle lets the interface apply it before the
        // menu is prepared.
        jsi.setMenuItems("{\"menuItems\":[{\"orderId\":2,\"captionText\":\"Settings\",\"iconPath\":\"\"}]}");
        shadowOf(Looper.getMainLooper()).idle();
        RoboMenu menu = new RoboMenu(activity);
        activity.onPrepareOptionsMenu(menu);
        assertEquals(1, menu.size());
        assertEquals("Settings", menu.getItem(0).getTitle().toString());
        // Selecting the item reports its caption back to the page.
        activity.onOptionsItemSelected(menu.getItem(0));
        page.waitForCall("notifyOptionMenuItemSelectedCB(\"Settings\")");

        jsi.finishMainActivity();
        shadowOf(Looper.getMainLooper()).idle();
        // finishMainActivity moves the task to the back rather than finishing the activity.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void dialogKeepsTheBackendsPagesAndOpensOtherPlainHttpPagesOutside() throws Exception {
        EulaActivity activity = startWithIndex();
        String backend = PreferenceService.getDomainUrl(app);
        // Opens the dialog on a page under the backend's domain URL.
        app.getJavaScriptInterface().showRichDialogUrl(backend + "offer.htm", "");
        shadowOf(Looper.getMainLooper()).idle();
        WebView dialog = app.getJavaScriptInterface().getDialogWebView();
        WebViewClient client = shadowOf(dialog).getWebViewClient();

        // false lets the dialog load another backend page itself; true for the outside address
        // means it is handed on to an activity whose data is that URL.
        assertFalse(client.shouldOverrideUrlLoading(dialog, backend + "terms.htm"));
        assertTrue(client.shouldOverrideUrlLoading(dialog, "http://elsewhere.example/"));
        assertEquals("http://elsewhere.example/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void pageGetsTheDeviceAccountsAndKeepsThePickedAddress() throws Exception {
        // A com.google account is added to the shadow AccountManager before the activity starts.
        shadowOf(AccountManager.get(app)).addAccount(new Account("ann@example.com", "com.google"));
        startWithIndex();
        JavaScriptInterface jsi = app.getJavaScriptInterface();
        TestPage page = TestPage.behind(jsi);

        jsi.retrieveGmailAccounts();
        // The page receives the addresses as a JSON array.
        page.waitForCall("setGmailAddresses([\"ann@example.com\"])");
        jsi.setEmailAddressString("ann@example.com");
        assertEquals("ann@example.com", jsi.getEmailAddressString());
    }

    @Test
    public void callbackFromWorkerThreadReachesTheWebView() throws Exception {
        final JavaScriptInterface jsi = app.getJavaScriptInterface();
        TestPage page = TestPage.behind(jsi);
        Thread worker = new Thread(new Runnable() {
            public void run() {
                jsi.callbackNativeCB("timerFiredCB();");
            }
        });
        worker.start();
        // join makes sure the call has returned on the worker before the test waits; the page sees
        // the callback prefixed with javascript:.
        worker.join();

        page.waitForCall("javascript:timerFiredCB();");
    }
}
