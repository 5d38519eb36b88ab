package com.eldevex.core.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;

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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private final EldeVexApplication app = (EldeVexApplication) RuntimeEnvironment.getApplication();
    private JavaScriptInterface jsi;
    private TestPage page;

    @Before
    public void page() {
        // Runs before the interface is fetched, so jsi and the page recorder start from the reset
        // state and not from an earlier test's.
        TestPage.freshSingletons();
        jsi = app.getJavaScriptInterface();
        page = TestPage.behind(jsi);
    }

    /** The store's purchase screen for the page's buy, answered as its user did. */
    private String buyAnswered(EulaActivity activity, String payload, int resultCode, int responseCode) {
        jsi.buySubscription("eldevex199", payload);
        // Drains the main looper so the purchase screen has been launched before the next started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BillingServiceStandIn.PURCHASE_SCREEN, shadowOf(app).getNextStartedActivity().getAction());
        // Passes the request code of the activity's last intent sender request back to it, so the
        // result is matched to the pending purchase; the store's response code travels in the
        // RESPONSE_CODE extra.
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", ClassParameter.from(int.class, shadowOf(activity).getLastIntentSenderRequest().requestCode),
                ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, new Intent().putExtra(IABConstants.RESPONSE_CODE, responseCode)));
        // Waits on the payload text, so the answers for order-1 and order-2 are told apart even
        // though both reach the page.
        return page.waitForCall("\"payload\":\"" + payload + "\"");
    }

    @Test
    public void buyEndsUnpaidAtThePurchaseScreenAndRestoreFindsNothing() {
        TestPage.giveStore(app);
        EulaActivity activity = Robolectric.buildActivity(EulaActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // A cancelled screen with response code 1 is expected as an onInAppBillingErrorCB call
        // carrying CANCELLED and error_code 1.
        String outcome = buyAnswered(activity, "order-1", Activity.RESULT_CANCELED, 1);
        assertTrue(outcome, outcome.contains("onInAppBillingErrorCB(") && outcome.contains("\"result\":\"CANCELLED\"") && outcome.contains("\"error_code\":1"));

        jsi.restoreTransactions();
        // Restoring succeeds with code 0 and never reports a purchase state change, because the
        // cancelled buy left nothing owned.
        outcome = page.waitForCall("\"result\":\"OK\"");
        assertTrue(outcome, outcome.contains("\"error_code\":0"));
        assertFalse(page.received("purchaseStateChangedCB("));

        // The store's own code 7, "item already owned".
        outcome = buyAnswered(activity, "order-2", Activity.RESULT_OK, 7);
        // RESULT_OK from the screen is still reported as FAILED here: the response code of 7
        // decides the outcome, not the activity result code.
        assertTrue(outcome, outcome.contains("\"result\":\"FAILED\"") && outcome.contains("\"error_code\":7"));
        assertEquals(IABConstants.ResponseCode.RESULT_ITEM_ALREADY_OWNED, IABConstants.ResponseCode.valueOf(7));
    }

    @Test
    public void refusedLicenceCheckIsReportedToThePage() throws Exception {
        LicenseServerStandIn licenseServer = new LicenseServerStandIn();
        try {
            // Arguments are the server URL, a 5000 timeout, the request path, the request body and
            // 1.
            jsi.getLicenseData(licenseServer.getUrl(), 5000, "/getLicense", "<device/>", 1);
            String answer = page.waitForCall("getLicenseDataCB(");
            // A refused check is reported with httpStatusCode -1 and the exception text instead of
            // a real HTTP status.
            assertTrue(answer, answer.contains("\"httpStatusCode\":-1") && answer.contains("exceptionText"));
        } finally {
            licenseServer.stop();
        }
    }

    @Test
    public void subscriptionStatusHasNoCurrentOrder() throws Exception {
        PaymentServerStandIn paymentServer = new PaymentServerStandIn();
        try {
            // The payment server URL is stored first, because the request below names only the
            // relative path "order/status".
            PreferenceService.setPaymentServiceUrl(paymentServer.getUrl(), app);
            jsi.getSubscriptionInformation("order/status", 5000, "");
            String answer = page.waitForCall("getCurrentOrderCB(");
            // With no current order the page gets an empty JSON object passed as a quoted string.
            assertTrue(answer, answer.contains("getCurrentOrderCB(\"{}\")"));
        } finally {
            paymentServer.stop();
        }
    }
}
