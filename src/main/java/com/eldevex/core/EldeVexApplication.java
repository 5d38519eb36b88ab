/*
 * Sets the app up once per process. onCreate picks first-run defaults or saved switches, builds
 * the long-lived JavaScriptInterface and its RichWebView, starts a reload of the blocking rules on
 * a worker thread, preloads the caller-ID service, resets page alarms and, when enabled, schedules
 * nightly sync. loadBlockingRules swaps the blocking manager whole, and other threads read it
 * through getBlockingManager. The provisioning overrides answer from PreferenceService,
 * LicenseService and Settings.
 */
package com.eldevex.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.license.AndroidLicenseService;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.service.Settings;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.alarms.NightlySync;
import com.eldevex.core.alarms.UXPerpetualAlarm;
import com.eldevex.core.callerid.CallerIdService;
import com.eldevex.core.service.database.PrivacyDatabaseHelper;
import com.eldevex.core.service.license.LicenseService;
import com.eldevex.core.service.preference.PreferenceService;
import com.eldevex.core.ui.RichWebView;
import com.eldevex.core.util.BlockingManager;
import com.eldevex.core.util.MasterControl;

/**
 * The application: applies the feature switches, owns the main JavaScript interface with its
 * WebView and the blocking rules, and answers the SDK's provisioning questions.
 */
public class EldeVexApplication extends ProvisionedPaymentApplication {

	private JavaScriptInterface javaScriptInterface;
	/**
	 * The loader thread replaces this reference while other threads read it; volatile makes each
	 * new manager visible to them at once.
	 */
	private volatile BlockingManager blockingManager = new BlockingManager();

	@Override
	public void onCreate() {
		// The SDK's static context must be set before anything logs.
		super.onCreate();

		// The flag is stored as the string "true". Any other value, null included, takes the
		// saved-settings path.
		if (Text.equals(PreferenceService.isFirstRun(this), "true")) {
			MasterControl.initializeDefaults(this);
			// It is cleared only after the defaults are written, so every later start goes to
			// initialize.
			PreferenceService.setFirstRun("false", this);
		} else {
			MasterControl.initialize(this);
		}

		// Log lines reach the page only once this run has loaded index.htm.
		PreferenceService.setIndexLoaded(false, this);

		// This will persist between activities.
		JavaScriptInterface jsi = new JavaScriptInterface(this, null);
		// The interface is built with no WebView because the RichWebView takes the interface; the
		// two are linked on the next line.
		RichWebView webView = new RichWebView(this, jsi, "Android");
		jsi.setParentWebView(webView);
		// MasterControl keeps the random id so other code can find this main interface.
		MasterControl.setMainJsiId(jsi.getId());
		setJavaScriptInterface(jsi);

		loadBlockingRules();

		// The caller-ID overlay is made ready ahead of the first ringing call.
		startService(new Intent(this, CallerIdService.class).putExtra(CallerIdService.EXTRA_PRELOAD, true));

		try {
			// A failure is logged and does not stop onCreate, so nightly sync is still scheduled.
			UXPerpetualAlarm.resetAlarms(this);
		} catch (Exception e) {
			LogUtil.e("EldeVexApplication#onCreate", "Error resetting page alarms: " + e.getMessage(), this);
		}

		if (getResources().getBoolean(R.bool.enableNightlySync)) {
			// A sync already set ahead is kept; with none, the next is a partial interval away.
			long now = System.currentTimeMillis();
			long next = Long.parseLong(PreferenceService.getNextAutoSyncTime(this));
			// With now = 1000 and a stored next of 5000, the sync stays at 5000. A past value such
			// as 500 gives now + PARTIAL_INTERVAL.
			NightlySync.scheduleNextSync(this, next > now ? next : now + NightlySync.PARTIAL_INTERVAL);
		}
	}

	/**
	 * Reads the blocking rules from the EventControl table afresh, off the main thread.
	 */
	public void loadBlockingRules() {
		new Thread(new Runnable() {
			public void run() {
				// The fresh manager is in place before the table is read, so readers in between
				// see it rather than the old rules.
				blockingManager = new BlockingManager();
				getDatabaseHelper().manageEventControlTable(EldeVexApplication.this);
			}
		}).start();
	}

	public JavaScriptInterface getJavaScriptInterface() {
		return javaScriptInterface;
	}

	public void setJavaScriptInterface(JavaScriptInterface javaScriptInterface) {
		this.javaScriptInterface = javaScriptInterface;
	}

	public PrivacyDatabaseHelper getDatabaseHelper() {
		return PrivacyDatabaseHelper.getInstance();
	}

	public BlockingManager getBlockingManager() {
		return blockingManager;
	}

	/**
	 * Records whether the device is plugged in, and when charging began.
	 */
	public void setPowerStats(Context context) {
		// Registering a null receiver only returns the last sticky battery intent, or null;
		// nothing stays registered.
		Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// EXTRA_PLUGGED is 0 on battery, and any other plug type (AC, USB, wireless) counts as
		// charging.
		boolean charging = battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
		// The time is recorded only on the change from not charging to charging, so repeated calls
		// while plugged in keep the first time.
		if (charging && !PreferenceService.isDeviceCharging(context)) {
			PreferenceService.setLastChargingTime(System.currentTimeMillis(), context);
		}
		PreferenceService.setDeviceCharging(charging, context);
	}

	@Override
	public AndroidLicenseService getLicenseService() {
		return LicenseService.instance();
	}

	@Override
	public String getPaymentDomain() {
		return PreferenceService.getPaymentDomainUrl(this);
	}

	@Override
	public String getPaymentUri() {
		return PreferenceService.getPaymentUri(this);
	}

	@Override
	public String getModuleName() {
		return Settings.APPLICATION_CODE;
	}

	@Override
	public String getPaymentServiceUrl() {
		return PreferenceService.getPaymentServiceUrl(this);
	}

	@Override
	public String getSharedPreference(String sharedPreference) {
		return PreferenceService.getUXSharedPreference(sharedPreference, this);
	}

	// The app has no payment, purchase or payment-error activity of its own: purchases go
	// through the store's billing, so these are null.
	@Override
	public Class<Activity> getPaymentActivity() {
		return null;
	}

	@Override
	public Class<Activity> getPurchaseActivity() {
		return null;
	}

	@Override
	public Class<Activity> getPaymentErrorActivity() {
		return null;
	}
}
