/*
 * Clicks each button of TestActivity in turn and checks its effect. The effects are a SQL insert
 * into EventControl, a rule loaded into the blocking manager, an email send intent with a toast, a
 * locale toast and a licence data callback. The table is created first, because the first button
 * writes to it.
 */
package com.eldevex.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.R;
import com.eldevex.core.TestPage;

import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    private final EldeVexApplication app = (EldeVexApplication) RuntimeEnvironment.getApplication();

    @Test
    public void eachButtonDoesWhatItSays() {
        TestPage.freshSingletons();
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        TestPage page = TestPage.behind(app.getJavaScriptInterface());
        // EventControl must exist before get_IMEI is clicked, since that button inserts into it.
        app.getJavaScriptInterface().execSQL("CREATE TABLE EventControl (Priority INTEGER, Label TEXT, MatchValue TEXT, EventCode INTEGER, ActionCode INTEGER)", "c1");

        activity.findViewById(R.id.get_IMEI).performClick();
        // The insert is reported with callback id 77, and lastRowId 1 shows it was the first row
        // of the empty table.
        page.waitForCall("execSQLCB(\"77\",{\"lastRowId\":\"1\"");
        activity.findViewById(R.id.open_web_page).performClick();
        // The rule reaches the blocking manager's call block list after the click returns, so its
        // key is polled for.
        TestPage.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app.getBlockingManager().getCallsBlocklistMap().containsKey(5550108888L);
            }
        }, "the inserted rule");

        activity.findViewById(R.id.send_email).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The send intent carries the subject, and a toast confirms the message was sent.
        Intent email = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("test message subject", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("test message sent", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.check_locale).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast shows the default locale's toString value.
        assertEquals(Locale.getDefault().toString(), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.get_IMSI).performClick();
        // get_IMSI sends a licence data request, and the page's callback includes orderInfo.
        assertTrue(page.waitForCall("getLicenseDataCB(").contains("orderInfo"));
    }
}
