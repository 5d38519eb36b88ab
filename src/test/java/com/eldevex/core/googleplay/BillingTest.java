package com.eldevex.core.googleplay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.TestPage;
import com.eldevex.core.service.preference.PreferenceService;
import com.eldevex.core.ui.EulaActivity;
import com.eldevex.standin.LicenseServerStandIn;
import com.eldevex.standin.PaymentServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private final EldeVexApplication app = (EldeVexApplication) RuntimeEnvironment.getApplication();
    private JavaScriptInterface jsi;
    private TestPage page;

    @Before
    public void page() {
        TestPage.freshSingletons();
        jsi = app.getJavaScriptInterface();
        page = TestPage.behind(jsi);
    }

    @Test
    public void buyEndsUnpaidAndRestoreFindsNothing() {
        Robolectric.buildActivity(EulaActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        jsi.buySubscription("eldevex199", "order-1");
        String outcome = page.waitForCall("onInAppBillingErrorCB(");
        assertTrue(outcome, outcome.contains("\"result\":\"CANCELLED\"") && outcome.contains("\"error_code\":1")
                && outcome.contains("\"payload\":\"order-1\""));

        jsi.restoreTransactions();
        outcome = page.waitForCall("\"result\":\"OK\"");
        assertTrue(outcome, outcome.contains("\"error_code\":0"));
        assertFalse(page.received("purchaseStateChangedCB("));
    }

    @Test
    public void refusedLicenceCheckIsReportedToThePage() throws Exception {
        LicenseServerStandIn licenseServer = new LicenseServerStandIn();
        try {
            jsi.getLicenseData(licenseServer.getUrl(), 5000, "/getLicense", "<device/>", 1);
            String answer = page.waitForCall("getLicenseDataCB(");
            assertTrue(answer, answer.contains("\"httpStatusCode\":-1") && answer.contains("exceptionText"));
        } finally {
            licenseServer.stop();
        }
    }

    @Test
    public void subscriptionStatusHasNoCurrentOrder() throws Exception {
        PaymentServerStandIn paymentServer = new PaymentServerStandIn();
        try {
            PreferenceService.setPaymentServiceUrl(paymentServer.getUrl(), app);
            jsi.getSubscriptionInformation("order/status", 5000, "");
            String answer = page.waitForCall("getCurrentOrderCB(");
            assertTrue(answer, answer.contains("getCurrentOrderCB(\"{}\")"));
        } finally {
            paymentServer.stop();
        }
    }
}
