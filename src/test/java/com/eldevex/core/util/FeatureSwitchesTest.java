/*
 * Calls each page-facing switch on JavaScriptInterface and checks its immediate effect on
 * components, services, analytics and logging. It then runs MasterControl.initialize again to show
 * that the stored values survive and are applied again on a later start.
 */
package com.eldevex.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.eldevex.common.util.LogUtil;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.blocking.CallBlockingReceiver;
import com.eldevex.core.service.preference.PreferenceService;
import com.eldevex.core.service.services.KeepAliveService;
import com.google.analytics.tracking.android.GoogleAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeatureSwitchesTest {

    private final EldeVexApplication app = (EldeVexApplication) RuntimeEnvironment.getApplication();

    @Test
    public void pageSwitchesAreAppliedAndKept() {
        JavaScriptInterface jsi = app.getJavaScriptInterface();

        jsi.setBlockingEnabled(false);
        // Turning blocking off disables the CallBlockingReceiver component in the package manager.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, CallBlockingReceiver.class)));

        // Cleared so the next started service read can only be the one the switch starts.
        shadowOf(app).clearStartedServices();
        jsi.setKeepAliveServiceEnabled(true);
        assertEquals(KeepAliveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        jsi.setGoogleAnalyticsEnabled(false);
        assertTrue(GoogleAnalytics.getInstance(app).getAppOptOut());

        jsi.setMinimumLogLevel("e");
        // The level letter "e" is stored as 4.
        assertEquals(4, LogUtil.getMinimumLogLevel());

        assertTrue(MasterControl.PSAnalyticsSettings.isEnabled(2));
        // The bitmap [1] has only bit 0 set, so analytics slot 0 becomes enabled and slot 2,
        // enabled by default, becomes disabled.
        jsi.setAnalyticsBitmap("[1]");
        assertTrue(MasterControl.PSAnalyticsSettings.isEnabled(0));
        assertFalse(MasterControl.PSAnalyticsSettings.isEnabled(2));

        jsi.setBlockNotificationEnabled(false);
        jsi.setMissedCallNotificationEnabled(false);
        // The trim length is passed as the string "7" and read back below as the int 7.
        jsi.setUXSharedPreference("trimLength", "7");

        // Kept: a later start applies the stored switches.
        MasterControl.initialize(app);
        assertFalse(PreferenceService.getBlockNotificationEnabled(app));
        assertFalse(PreferenceService.getMissedCallNotificationEnabled(app));
        assertEquals(7, NumbersUtil.getTrimLength(app));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, CallBlockingReceiver.class)));
        // The analytics bitmap also survives the re-initialization, so slot 2 stays disabled.
        assertFalse(MasterControl.PSAnalyticsSettings.isEnabled(2));
    }
}
