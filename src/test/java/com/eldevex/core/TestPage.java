package com.eldevex.core;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.android.vending.billing.BillingServiceStandIn;
import com.eldevex.core.googleplay.IABConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * A WebView standing in for a page: it keeps every javascript: URL the native side sends it.
 */
public class TestPage extends WebView {

    /**
     * A synchronized list so adds and reads from different threads do not interleave; iterating it
     * still needs the lock taken in calls.
     */
    private final List<String> urls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Boxed so that null can mean the page was never told anything.
     */
    private Boolean networkAvailable;

    public TestPage(Context context) {
        super(context);
    }

    /** Puts a recording page behind the interface. */
    public static TestPage behind(JavaScriptInterface jsi) {
        // The page uses the interface's own context and becomes its parent web view, so later
        // native calls through that interface are recorded here.
        TestPage page = new TestPage(jsi.context);
        jsi.setParentWebView(page);
        return page;
    }

    @Override
    public void loadUrl(String url) {
        urls.add(url);
        super.loadUrl(url);
    }

    @Override
    public void setNetworkAvailable(boolean available) {
        // Only stores the flag and does not call super, so getNetworkAvailable reads back exactly
        // what the app passed.
        networkAvailable = available;
    }

    /** What the page was last told of the network, or null. */
    public Boolean getNetworkAvailable() {
        return networkAvailable;
    }

    /** Waits for a call whose text holds the fragment and returns the first such call. */
    public String waitForCall(final String fragment) {
        // The timeout message is built before the wait starts, so on failure it lists the URLs
        // recorded at that moment, not the ones recorded later.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return received(fragment);
            }
        }, "page call " + fragment + " in " + urls);
        // Returns the earliest match in recording order; a test that needs the n-th match must use
        // calls instead.
        return calls(fragment).get(0);
    }

    /** Every call so far whose text holds the fragment. */
    public List<String> calls(String fragment) {
        // A fresh list is returned, so the caller can keep it while more URLs arrive.
        List<String> found = new ArrayList<String>();
        synchronized (urls) {
            for (String url : urls) {
                if (url.contains(fragment)) {
                    found.add(url);
                }
            }
        }
        return found;
    }

    public boolean received(String fragment) {
        return !calls(fragment).isEmpty();
    }

    /**
     * Drops the process-wide singletons that an earlier test's application left behind, so that
     * they are made again for this test's application.
     */
    public static void freshSingletons() {
        // The fields are found by name through reflection at run time, so renaming instance in any
        // of these classes breaks every test that calls this.
        ReflectionHelpers.setStaticField(com.eldevex.core.service.database.PrivacyDatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(com.eldevex.core.util.LocalBroadcastManager.class, "instance", null);
        ReflectionHelpers.setStaticField(com.eldevex.core.util.EldeVexAnalyticsUtil.class, "instance", null);
    }

    /** Gives the device a connected Wi-Fi network. */
    public static void connectWifi(Context context) {
        // A connected, available Wi-Fi NetworkInfo from the shadow factory; mTypeName is set by
        // reflection so that getTypeName reports WIFI.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // Makes it the active network that the ConnectivityManager shadow reports.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /** The host's part: the store's billing binder for its bind intent, as a device with the store gives it. */
    public static void giveStore(Context context) {
        shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(IABConstants.BIND_ACTION).setPackage(IABConstants.STORE_PACKAGE),
                new ComponentName(IABConstants.STORE_PACKAGE, "BillingService"), new BillingServiceStandIn(context));
    }

    /** The phone-state broadcast for an incoming call (no number when null), then the looper. */
    public static void phoneState(Context context, String state, String number) {
        // The number extra is put even when it is null, so the key is present with no value; the
        // idle then runs the receivers for the action before this returns.
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(Callable<Boolean> condition, String what) {
        try {
            // 500 rounds with a 20 ms sleep after each failed check give 500 × 20 = 10,000 ms. The
            // check follows each idle, so a condition that already holds returns without sleeping.
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Reached only after all 500 checks were false.
        fail("timed out waiting for " + what);
    }
}
