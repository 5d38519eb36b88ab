/*
 * Checks that broadcasts, log lines and toast requests reach the page behind the JavaScript
 * bridge. Each test resets the singletons and records page calls through a TestPage. Every
 * broadcast is followed by draining the main looper, so the receivers have run before anything is
 * asserted. Log forwarding depends on order: lines logged before index.htm loads are not passed
 * on, and lines logged after it are.
 */
package com.eldevex.core.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.eldevex.common.util.LogUtil;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.TestPage;
import com.eldevex.core.service.preference.PreferenceService;
import com.eldevex.core.ui.EulaActivity;

import java.io.File;
import java.io.FileWriter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final EldeVexApplication app = (EldeVexApplication) RuntimeEnvironment.getApplication();
    private TestPage page;

    @Before
    public void page() {
        TestPage.freshSingletons();
        page = TestPage.behind(app.getJavaScriptInterface());
    }

    /**
     * Sends the intent and then runs the main looper until it is idle, so any receiver has handled
     * it by the time this returns.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectivityChangeReachesThePage() {
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // With no connected network set up, the page is told false; once Wi-Fi is connected the
        // same broadcast gives true.
        assertEquals(Boolean.FALSE, page.getNetworkAvailable());
        TestPage.connectWifi(app);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(Boolean.TRUE, page.getNetworkAvailable());
    }

    @Test
    public void installReferrerReachesThePageAsParameters() throws Exception {
        // The referrer arrives URL-encoded and is split into the parameters utm_source=shop and
        // utm_medium=ad.
        broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3Dshop%26utm_medium%3Dad"));
        // A malformed referrer is passed over.
        broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_term=50%off"));
        // The count of 2 below shows that the second referrer neither added keys nor wiped the
        // first referrer's values.
        JSONObject params = new JSONObject(app.getJavaScriptInterface().getReferralParams());
        assertEquals("shop", params.getString("utm_source"));
        assertEquals("ad", params.getString("utm_medium"));
        assertEquals(2, params.length());
    }

    @Test
    public void logLinesReachThePageOnlyAfterIndexLoads() throws Exception {
        LogUtil.i("ReceiversTest", "before the page", app);
        shadowOf(Looper.getMainLooper()).idle();
        // A line logged before any page is loaded is never sent to the page.
        assertFalse(page.received("before the page"));

        // The accepted EULA, the stored version code and an empty index.htm together make the
        // activity load the index page rather than the EULA.
        PreferenceService.setEulaAccepted("true", app);
        PreferenceService.setLastVersionCode("1", app);
        File assets = new File(app.getFilesDir(), "uiAssets");
        assets.mkdirs();
        new FileWriter(new File(assets, "index.htm")).close();
        Robolectric.buildActivity(EulaActivity.class).setup();
        // The recorder is put behind the interface again after setup, so it watches the bridge as
        // the started activity left it.
        page = TestPage.behind(app.getJavaScriptInterface());
        LogUtil.i("ReceiversTest", "after the page", app);
        // A forwarded line arrives as nativeMessageLoggedCB with its level, tag and message as
        // three quoted arguments.
        page.waitForCall("nativeMessageLoggedCB(\"INFO\",\"ReceiversTest\",\"after the page\")");
    }

    @Test
    public void pageShowsARichToast() {
        // Arguments are the HTML text, null and 1; only the fact that a toast is shown is checked.
        app.getJavaScriptInterface().showRichToast("<b>Blocked</b>", null, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(ShadowToast.shownToastCount() > 0);
    }
}
