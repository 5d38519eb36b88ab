package com.eldevex.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.eldevex.core.service.preference.PreferenceService;
import com.eldevex.core.ui.EulaActivity;
import com.eldevex.standin.BackendStandIn;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The host's part of the start command: runs the app and its launcher under Robolectric against
 * the backend stand-in, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHost {

    private final EldeVexApplication app = (EldeVexApplication) RuntimeEnvironment.getApplication();

    /**
     * Waits through TestPage.waitFor, which fails after about ten seconds, then reports in a fixed
     * order: any dialog, then a loaded URL, else the data passed to loadDataWithBaseURL. The last
     * branch depends on the wait: with no dialog and no URL, only that data can have ended it.
     */
    private void show(final String step, final WebView webView) {
        TestPage.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(webView).getLastLoadDataWithBaseURL() != null || shadowOf(webView).getLastLoadedUrl() != null
                        || ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        }, "the screen");
        // The shadow keeps the latest dialog after it is shown, so once one has appeared it wins
        // over the web view in every later call.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            System.out.println(step + ": dialog \"" + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage());
        } else if (shadowOf(webView).getLastLoadedUrl() != null) {
            System.out.println(step + ": page " + shadowOf(webView).getLastLoadedUrl());
        } else {
            System.out.println(step + ": EULA " + shadowOf(webView).getLastLoadDataWithBaseURL().data);
        }
    }

    @Test
    public void start() throws Exception {
        BackendStandIn backend = new BackendStandIn(Arrays.<String[]>asList(new String[] { "5550100001", "1" }), 1);
        PreferenceService.setDomainUrl(backend.getUrl(), app);
        TestPage.connectWifi(app);
        TestPage.giveStore(app);
        // The line number and android_id are set on the shadows before any activity exists, so
        // they are in place whenever the start reads them.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("5550109999");
        Settings.System.putString(app.getContentResolver(), "android_id", "3f6a9c0e51b2d7e4");
        // Both show calls inspect this view, so the interface must keep it as its parent until the
        // second show has printed.
        final WebView webView = app.getJavaScriptInterface().getParentWebView();

        Robolectric.buildActivity(EulaActivity.class).setup();
        show("First start", webView);

        // The wait below ends on the first URL loaded into the web view; index.htm appears only in
        // its timeout message.
        app.getJavaScriptInterface().acceptEula();
        TestPage.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(webView).getLastLoadedUrl() != null;
            }
        }, "index.htm");
        show("EULA accepted", webView);

        // Stopped before the second start so that start runs with the backend unreachable.
        backend.stop();
        // A page apart from the first, so that what the second start loads is told from the log
        // lines the first was sent.
        TestPage page = TestPage.behind(app.getJavaScriptInterface());
        Robolectric.buildActivity(EulaActivity.class).setup();
        System.out.println("Second start, backend stopped: page " + page.waitForCall("file://"));
    }
}
