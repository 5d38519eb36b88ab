/*
 * Lets page JavaScript reach native features, and lets native code call back into the page. Calls
 * from the page either do work at once, post it to the main thread, start a worker thread for
 * network work, or send a local broadcast that the main activity handles. Native results go back
 * through callPage or callbackNativeCB, which build a javascript: URL and load it in parentWebView
 * on the main thread. Each instance registers itself with MasterControl at construction. It needs
 * setParentWebView before callbacks can reach a page; until then they are only logged.
 */
package com.eldevex.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.eldevex.common.sdk.org.metova.android.payment.service.PaymentService;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.persistent.LicenseStore;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.core.alarms.UXPerpetualAlarm;
import com.eldevex.core.googleplay.IABConstants;
import com.eldevex.core.javascript.CallbackObject;
import com.eldevex.core.javascript.JavaScriptService;
import com.eldevex.core.receivers.ReferralReceiver;
import com.eldevex.core.receivers.RichToastReceiver;
import com.eldevex.core.service.DeviceResyncTransactionCallback;
import com.eldevex.core.service.DirectWebcallCallback;
import com.eldevex.core.service.WebServices;
import com.eldevex.core.service.json.JSONObjectEscaper;
import com.eldevex.core.service.license.LicenseService;
import com.eldevex.core.service.preference.PreferenceService;
import com.eldevex.core.util.DateUtil;
import com.eldevex.core.util.DialogUtil;
import com.eldevex.core.util.GoogleAnalyticsUtil;
import com.eldevex.core.util.LocalBroadcastManager;
import com.eldevex.core.util.MasterControl;
import com.eldevex.core.util.NotificationUtil;
import com.eldevex.core.util.XtifyUtil;
import com.eldevex.common.util.LogUtil;

import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The bridge between the pages and the native side, exposed to page JavaScript as "Android".
 * Methods that tell the page something call com.eldevex.nativecb.&lt;method&gt;(...) in the parent
 * WebView, on the main thread.
 */
public class JavaScriptInterface {

	/**
	 * Prefix of every page callback; callPage appends the function name and arguments.
	 */
	private static final String PAGE_CALLBACKS = "com.eldevex.nativecb.";

	private final int id;
	protected final Context context;
	private WebView parentWebView;
	private WebView dialogWebView;
	/**
	 * Bound to the main looper so WebView and Toast work posted from bridge or worker threads runs
	 * on the UI thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public JavaScriptInterface(Context context, WebView parentWebView) {
		// Like CallbackObject: a random id, registered at once.
		this.id = new Random().nextInt();
		this.context = context;
		this.parentWebView = parentWebView;
		// The instance is registered before the constructor returns, so MasterControl sees it even
		// while parentWebView is still null.
		MasterControl.registerJavaScriptInterface(this);
	}

	public int getId() {
		return id;
	}

	public WebView getParentWebView() {
		return parentWebView;
	}

	public void setParentWebView(WebView parentWebView) {
		this.parentWebView = parentWebView;
	}

	public WebView getDialogWebView() {
		return dialogWebView;
	}

	public void setDialogWebView(WebView dialogWebView) {
		this.dialogWebView = dialogWebView;
	}

	private EldeVexApplication getApplication() {
		// Holds only when the application object is an EldeVexApplication; otherwise the cast
		// throws ClassCastException.
		return (EldeVexApplication) context.getApplicationContext();
	}

	/**
	 * Runs a bare JavaScript statement in the parent WebView. Nothing here logs through LogUtil,
	 * whose broadcasts come back to the page through this method.
	 */
	@JavascriptInterface
	public void callbackNativeCB(String js) {
		// Example: "a();" becomes the URL "javascript:a();".
		callbackRaw("javascript:" + js);
	}

	/**
	 * Loads a full javascript: URL in the parent WebView.
	 */
	public void callbackRaw(final String url) {
		// Callers may be on any thread, and a WebView must be used on its own thread, so the load
		// is posted to the main thread.
		mainHandler.post(new Runnable() {
			public void run() {
				// parentWebView is read when the Runnable runs, not when it was posted, so a
				// WebView set in between still gets the call.
				if (parentWebView != null) {
					parentWebView.loadUrl(url);
				} else {
					Log.w("JavaScriptInterface#callbackRaw", "No WebView for " + url);
				}
			}
		});
	}

	/**
	 * Calls com.eldevex.nativecb.function with the arguments written as JavaScript literals.
	 */
	private void callPage(String function, Object... args) {
		// callPage("goBack") builds "com.eldevex.nativecb.goBack();".
		StringBuilder js = new StringBuilder(PAGE_CALLBACKS).append(function).append('(');
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				js.append(',');
			}
			Object arg = args[i];
			if (arg instanceof String) {
				// quote wraps the string in double quotes and escapes it: a"b becomes "a\"b".
				js.append(JSONObject.quote((String) arg));
			} else if (arg instanceof String[]) {
				// An account list ["x","y"] is written as the JSON array ["x","y"].
				js.append(new JSONArray(java.util.Arrays.asList((String[]) arg)));
			} else {
				// Anything else is written by toString: booleans as true or false, a JSONObject as
				// its JSON text, and null as null. So callPage("sendRequestFileDownloadCB", true,
				// "f", "pdf") gives sendRequestFileDownloadCB(true,"f","pdf");.
				js.append(arg);
			}
		}
		callbackNativeCB(js.append(");").toString());
	}

	/**
	 * Text that the caller escaped with JSONObjectEscaper.jsonObjectToString goes into a
	 * single-quoted literal as it is.
	 */
	private static String escapedLiteral(String jsonText) {
		return "'" + jsonText + "'";
	}

	@JavascriptInterface
	public void timerCB() {
		callbackToJavaScriptService(JavaScriptService.TIMER_CALLBACK);
	}

	public void callbackToJavaScriptService(String js) {
		// The JavaScript to run travels to JavaScriptService in EXTRA_CALLBACK.
		context.startService(new Intent(context, JavaScriptService.class).putExtra(JavaScriptService.EXTRA_CALLBACK, js));
	}

	@JavascriptInterface
	public void startJavaScriptService() {
		// The startable flag is set before the start request.
		JavaScriptService.setStartable(true);
		context.startService(new Intent(context, JavaScriptService.class));
	}

	public void callBackOnStart() {
		callPage("callBackOnStart");
	}

	public void goBack() {
		callPage("goBack");
	}

	public void notificationSelectedCB(String tranIdOrRoute) {
		callPage("notificationSelectedCB", tranIdOrRoute);
	}

	public void notifyOptionMenuItemSelectedCB(String menuTitle) {
		callPage("notifyOptionMenuItemSelectedCB", menuTitle);
	}

	public void setGmailAddresses(String[] accounts) {
		// The cast keeps the array as one argument; without it Java would pass each account as a
		// separate vararg.
		callPage("setGmailAddresses", (Object) accounts);
	}

	public void purchaseStateChangedCB(String purchaseJson, String signature) {
		callPage("purchaseStateChangedCB", purchaseJson, signature);
	}

	public void onInAppBillingErrorCB(String errorJson) {
		// The text is already escaped by the caller, so it skips callPage's quoting and goes into
		// single quotes.
		callbackNativeCB(PAGE_CALLBACKS + "onInAppBillingErrorCB(" + escapedLiteral(errorJson) + ");");
	}

	public void callbackOnWebViewError(JSONObject error) {
		callPage("callbackOnWebViewError", error);
	}

	public void sendWSRequestCB(JSONObject result) {
		callPage("sendWSRequestCB", result);
	}

	public void sendHTTPRequestCB(JSONObject result) {
		callPage("sendHTTPRequestCB", result);
	}

	public void sendRequestFileDownloadCB(boolean ok, String fileName, String extension) {
		callPage("sendRequestFileDownloadCB", ok, fileName, extension);
	}

	public void getLicenseDataCB(String licenseJson) {
		callbackNativeCB(PAGE_CALLBACKS + "getLicenseDataCB(" + escapedLiteral(licenseJson) + ");");
	}

	public void callBackScheduledEventArrived(JSONObject event) {
		callPage("callBackScheduledEventArrived", event);
	}

	public void callBackNewOccurenceBlocked(String kind, String number, String reason, String actionCode) {
		callPage("callBackNewOccurenceBlocked", kind, number, reason, actionCode);
	}

	public void nativeMessageLoggedCB(String severity, String tag, String message) {
		callPage("nativeMessageLoggedCB", severity, tag, message);
	}

	public void getCurrentOrderCB(String orderJson) {
		callPage("getCurrentOrderCB", orderJson);
	}

	public void newXidReceived(String xtifyId) {
		callPage("newXidReceived", xtifyId);
	}

	public void cacheCallOrTextHistory(String mdn) {
		callPage("cacheCallOrTextHistory", mdn);
	}

	public void callbackNewIncomingNumber(String mdn) {
		callPage("callbackNewIncomingNumber", mdn);
	}

	@JavascriptInterface
	public void callbackCallOffhook(String number) {
		callPage("callbackCallOffhook", number);
	}

	public void callbackCallEnded(String number) {
		callPage("callbackCallEnded", number);
	}

	public void onLongPress(boolean pressed) {
		callPage("onLongPress", pressed);
	}

	/**
	 * Reads the named page globals and hands their values, in order, to the callback object of
	 * that id through jsPropertiesCB. A missing global reads as "".
	 */
	public void getJSProperties(int callbackId, String... properties) {
		// Each property becomes a self-running function that returns String(value), or '' when
		// reading it throws. Values are text, so null reads as "null" and a missing member of an
		// object as "undefined".
		StringBuilder values = new StringBuilder("[");
		for (int i = 0; i < properties.length; i++) {
			if (i > 0) {
				values.append(',');
			}
			values.append("(function(){try{return String(").append(properties[i]).append(");}catch(e){return '';}})()");
		}
		// For properties "a" and "b.c" and id 7, the page runs
		// window.Android.jsPropertiesCB(7,JSON.stringify([...])), sending the values back as one
		// JSON array string.
		callbackNativeCB("window.Android.jsPropertiesCB(" + callbackId + ",JSON.stringify(" + values + "]));");
	}

	@JavascriptInterface
	public void jsPropertiesCB(int callbackId, String valuesJson) {
		// An unknown or removed id drops the answer without an error.
		CallbackObject callbackObject = MasterControl.getCallbackObject(callbackId);
		if (callbackObject == null) {
			return;
		}
		try {
			JSONArray array = new JSONArray(valuesJson);
			String[] values = new String[array.length()];
			for (int i = 0; i < values.length; i++) {
				// Values keep the order of the properties asked for in getJSProperties.
				values[i] = array.getString(i);
			}
			callbackObject.callback(values);
		} catch (Exception e) {
			LogUtil.e("JavaScriptInterface#jsPropertiesCB", "Bad property values: " + e.getMessage(), context);
		}
	}

	@JavascriptInterface
	public void trackEvent(String category, String action, String label, String value) {
		// The value arrives as text and is parsed to a long: "5" gives 5.
		GoogleAnalyticsUtil.trackEvent(category, action, label, Long.parseLong(value), context);
	}

	@JavascriptInterface
	public void trackPage(String pagePath) {
		// Local broadcasts reach only receivers in this app registered with LocalBroadcastManager.
		sendLocalBroadcast(new Intent("trackPageIntent").putExtra("pagePath", pagePath));
	}

	@JavascriptInterface
	public void setReferrer(String referrerUrl) {
		sendLocalBroadcast(new Intent(Constants.SET_REFERRER_INTENT).putExtra(Constants.REFERRER_URL_EXTRA, referrerUrl));
	}

	/**
	 * A purchase of one item; amounts are in micros.
	 */
	@JavascriptInterface
	public void trackPurchase(String purchaseId, long purchaseAmount, String affiliation, String productSku, String productName,
			String productCategory) {
		sendLocalBroadcast(new Intent(Constants.TRACK_PURCHASE_INTENT).putExtra(Constants.TRACKER_PURCHASE_ID_EXTRA, purchaseId)
				.putExtra(Constants.TRACKER_PURCHASE_AMOUNT_EXTRA, purchaseAmount).putExtra(Constants.TRACKER_ORDER_AFFILITATION_EXTRA, affiliation)
				.putExtra(Constants.TRACKER_PRODUCT_SKU_EXTRA, productSku).putExtra(Constants.TRACKER_PRODUCT_NAME_EXTRA, productName)
				.putExtra(Constants.TRACKER_PRODUCT_CATEGORY_EXTRA, productCategory));
	}

	/**
	 * Method 1 asks the licence server and answers with what it says; method 0 answers with the
	 * stored licence.
	 */
	@JavascriptInterface
	public void getLicenseData(final String host, final int timeoutMs, final String relativePath, final String body, final int method) {
		// The work runs on its own thread, so the bridge call returns at once.
		new Thread(new Runnable() {
			public void run() {
				LicenseService licenseService = LicenseService.instance();
				JSONObject json;
				// Only 1 asks the server; 0 and every other value load the stored licence.
				if (method == 1) {
					json = licenseService.performLicenseCheck(host, timeoutMs, relativePath, body, context);
				} else {
					json = licenseService.loadStoredLicense(LicenseStore.instance().load(), context);
				}
				// A failed check has already answered the page itself.
				if (json != null) {
					getLicenseDataCB(JSONObjectEscaper.jsonObjectToString(json));
				}
			}
		}).start();
	}

	/**
	 * Asks the payment server for the subscription; the answer reaches getCurrentOrderCB through
	 * the order broadcast.
	 */
	@JavascriptInterface
	public void getSubscriptionInformation(final String uri, final int timeoutMs, final String body) {
		new Thread(new Runnable() {
			public void run() {
				// The uri argument goes after the timeout; the base URL always comes from
				// preferences, not from the page.
				PaymentService.checkSubscriptionInformation(PreferenceService.getPaymentServiceUrl(context), timeoutMs, uri, body, context);
			}
		}).start();
	}

	@JavascriptInterface
	public void buySubscription(String sku, String payload) {
		// The receiver reads the action in "iab_intent_action" and the item in "product_sku" and
		// "payload".
		sendLocalBroadcast(new Intent(IABConstants.ACTION).putExtra("iab_intent_action", IABConstants.ACTION_PURCHASE)
				.putExtra("product_sku", sku).putExtra("payload", payload));
	}

	@JavascriptInterface
	public void restoreTransactions() {
		sendLocalBroadcast(new Intent(IABConstants.ACTION).putExtra("iab_intent_action", IABConstants.ACTION_CHECK));
	}

	@JavascriptInterface
	public void manageSubscriptions() {
		sendLocalBroadcast(new Intent(IABConstants.ACTION).putExtra("iab_intent_action", IABConstants.ACTION_CANCEL));
	}

	/**
	 * Runs the page's SQL; a SELECT answers with its rows. The result goes to execSQLCB with the
	 * transaction id.
	 */
	@JavascriptInterface
	public void execSQL(String sql, String tranId) {
		// The statement is trimmed and upper-cased with Locale.US, so "  select * from t" takes
		// the query path in every locale. Everything else, such as UPDATE or WITH, goes to
		// executeSQL. The call runs on the bridge thread.
		JSONObject result = sql.trim().toUpperCase(Locale.US).startsWith("SELECT")
				? getApplication().getDatabaseHelper().execSQLWithResult(sql, context)
				: getApplication().getDatabaseHelper().executeSQL(context, sql);
		// The page gets the transaction id first, then the result object.
		callPage("execSQLCB", tranId, result);
	}

	/**
	 * The page changed its blocking lists: the rules are read again.
	 */
	@JavascriptInterface
	public void setDataChanged(String table) {
		getApplication().loadBlockingRules();
	}

	@JavascriptInterface
	public void sendEmailMessage(String to, String subject, String body) {
		// The message/rfc822 type limits the chooser to mail apps. The recipient must go in as an
		// array, here of one address.
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("message/rfc822");
		email.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		email.putExtra(Intent.EXTRA_SUBJECT, subject);
		email.putExtra(Intent.EXTRA_TEXT, body);
		// Needed because context may be the application and not an Activity; starting an activity
		// from a non-Activity context requires a new task.
		email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(email);
	}

	@JavascriptInterface
	public void showToast(final String text) {
		// Posted because Toast must be made and shown on a thread with a looper, which the bridge
		// thread lacks.
		mainHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The running launcher reads the device's accounts and gives them to setGmailAddresses.
	 */
	@JavascriptInterface
	public void retrieveGmailAccounts() {
		sendLocalBroadcast(new Intent("retrieveGmailAccountsIntent"));
	}

	/**
	 * The address the user picked from those accounts.
	 */
	@JavascriptInterface
	public void setEmailAddressString(String emailAddress) {
		PreferenceService.setStoredEmailAddress(emailAddress, context);
	}

	@JavascriptInterface
	public String getEmailAddressString() {
		return PreferenceService.getStoredEmailAddress(context);
	}

	/**
	 * Values that the page and native code share, such as licenseExpired, trimLength and route.
	 */
	@JavascriptInterface
	public void setUXSharedPreference(String key, String value) {
		PreferenceService.setUXSharedPreference(context, key, value);
	}

	@JavascriptInterface
	public String getUXSharedPreference(String key) {
		return PreferenceService.getUXSharedPreference(key, context);
	}

	/**
	 * The install referrer's parameters as a JSON object.
	 */
	@JavascriptInterface
	public String getReferralParams() {
		return new JSONObject(ReferralReceiver.retrieveReferralParams(context)).toString();
	}

	/**
	 * A toast of HTML: the file at the given path when one is named, else the body.
	 */
	@JavascriptInterface
	public void showRichToast(String body, String file, int gravity) {
		// setPackage keeps the broadcast inside this app.
		Intent toast = new Intent(RichToastReceiver.INTENT_ACTION).setPackage(context.getPackageName())
				.putExtra(RichToastReceiver.EXTRA_BODY_TEXT, body).putExtra(RichToastReceiver.EXTRA_GRAVITY, gravity);
		// An empty file name is left out, so the receiver shows the body.
		if (!Text.isNull(file)) {
			toast.putExtra(RichToastReceiver.EXTRA_INPUT_FILE, file);
		}
		// An ordered broadcast goes to receivers one at a time in priority order.
		context.sendOrderedBroadcast(toast, null);
	}

	@JavascriptInterface
	public String getLocaleString() {
		// For example "en_US".
		return Locale.getDefault().toString();
	}

	/**
	 * Sends the page's body to a backend operation; the reply starts the status inquiry.
	 */
	@JavascriptInterface
	public void sendWSRequest(final String operation, final String body, final String tranId, final int tries, final boolean paged) {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpResponse response = WebServices.post(operation, body, context);
					// The raw response and the request body go to DeviceResyncTransactionCallback,
					// which talks to the page from here on.
					new DeviceResyncTransactionCallback().invokeResyncCallback(response, body, "", tries, JavaScriptInterface.this, context, tranId, paged);
				} catch (Exception e) {
					// Any failure, network or parsing, reaches the page as sendWSRequestCB with an
					// error result for this tranId.
					sendWSRequestCB(WebServices.errorResult(tranId, e));
				}
			}
		}).start();
	}

	/**
	 * Runs an HTTP request for the page; headersJson holds {"extraHeaders":[{"Name","Value"}]}.
	 */
	@JavascriptInterface
	public void sendHTTPRequest(final String url, final String method, final String body, final String headersJson, final String tranId, final int timeoutMs) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// A null or empty body gives a request with no entity.
					final boolean hasBody = body != null && body.length() > 0;
					// Anonymous subclasses let any method name from the page, such as PATCH, be
					// sent as it is.
					HttpRequestBase request = hasBody ? new HttpEntityEnclosingRequestBase() {
						public String getMethod() {
							return method;
						}
					} : new HttpRequestBase() {
						public String getMethod() {
							return method;
						}
					};
					// URI.create throws on a malformed URL, which lands in the catch below.
					request.setURI(java.net.URI.create(url));
					if (hasBody) {
						((HttpEntityEnclosingRequestBase) request).setEntity(new StringEntity(body, "UTF-8"));
					}
					// The headers come as JSONObjectEscaper.jsonObjectToString wrote them: its doubled
					// backslashes are undone before parsing.
					JSONArray headers = new JSONObject(headersJson.replace("\\\\", "\\")).optJSONArray("extraHeaders");
					// Without an extraHeaders array, headers is null and no header is added.
					for (int i = 0; headers != null && i < headers.length(); i++) {
						JSONObject header = headers.getJSONObject(i);
						request.addHeader(header.getString("Name"), header.getString("Value"));
					}
					DefaultHttpClient client = new DefaultHttpClient();
					// The same timeout applies to connecting and to each read. In HttpClient, 0
					// means waiting without limit.
					HttpConnectionParams.setConnectionTimeout(client.getParams(), timeoutMs);
					HttpConnectionParams.setSoTimeout(client.getParams(), timeoutMs);
					HttpResponse response = client.execute(request);
					// The request's Accept headers go along, for DirectWebcallCallback to use when
					// reading the response.
					new DirectWebcallCallback().processResponse(response, tranId, request.getHeaders("Accept"), JavaScriptInterface.this, context);
				} catch (Exception e) {
					// Failures reach the page as sendHTTPRequestCB with an error result for this
					// tranId.
					sendHTTPRequestCB(WebServices.errorResult(tranId, e));
				}
			}
		}).start();
	}

	/**
	 * Shows a push message that was queued for a later pull, as an unqueued one is shown.
	 */
	@JavascriptInterface
	public void xtifyPullMessage(String optionsJson) {
		try {
			JSONObject options = new JSONObject(optionsJson);
			// opt getters give "" or 0 for missing fields instead of throwing.
			String messageTrackingID = XtifyUtil.insertPushIntoTable(options.optString("xtifyTranId"), options.optString("notifId"),
					options.optString("from"), options.optInt("messageType"), options.optString("messageTitle"),
					options.optString("messageBody"), options.optString("batchId"), context);
			NotificationUtil.showStatusBarNotification(options.optString("notifTicker"), options.optString("notifTitle"),
					options.optString("notifMessage"), messageTrackingID, 7 * 24 * 60 * 60 * 1000L, context);
			XtifyUtil.callXCampaignTrackWS(options.optString("batchId"), true, context);
		} catch (Exception e) {
			LogUtil.e("JavaScriptInterface#xtifyPullMessage", "Error showing pulled message: " + e.getMessage(), context);
		}
	}

	// The page's way to the main activity's receivers.

	@JavascriptInterface
	public void acceptEula() {
		// The flag is saved before the broadcast, so the "fetchUI" receiver already sees the EULA
		// as accepted.
		PreferenceService.setEulaAccepted("true", context);
		sendLocalBroadcast(new Intent("fetchUI"));
	}

	@JavascriptInterface
	public void finishMainActivity() {
		sendLocalBroadcast(new Intent("finishMainActivity"));
	}

	@JavascriptInterface
	public void dismissDialogs() {
		sendLocalBroadcast(new Intent("dismissDialogsIntent"));
	}

	@JavascriptInterface
	public void setMenuItems(String menuJson) {
		// The menu is stored before the broadcast, so the receiver reads the new JSON.
		PreferenceService.setMenuString(menuJson, context);
		sendLocalBroadcast(new Intent("menuItemsIntent"));
	}

	@JavascriptInterface
	public void showRichDialogHtml(String html) {
		sendLocalBroadcast(new Intent(DialogUtil.SHOW_DIALOG_INTENT).putExtra(DialogUtil.EXTRA_HTML, html));
	}

	@JavascriptInterface
	public void showRichDialogUrl(String url, String script) {
		sendLocalBroadcast(new Intent(DialogUtil.SHOW_DIALOG_INTENT).putExtra(DialogUtil.EXTRA_URL, url).putExtra(DialogUtil.EXTRA_SCRIPT, script));
	}

	/**
	 * A dialog page asks for one of the parent page's callbacks, such as goBack.
	 */
	@JavascriptInterface
	public void transferToParent(String action) {
		// The action is called with no arguments: "goBack" runs com.eldevex.nativecb.goBack(); in
		// the parent page.
		callPage(action);
	}

	// Page alarms and feature switches.

	/**
	 * Sets a page alarm from startDate ("yyyy-MM-dd HH:mm:ss"), repeating every frequency ms,
	 * and keeps it so that it is set again when the app starts.
	 */
	@JavascriptInterface
	public void setAlarm(String tranId, long frequency, String startDate) {
		try {
			// The alarm is set first; if that or the date parsing throws, the stored list is left
			// unchanged.
			UXPerpetualAlarm.startPerpetual(tranId, frequency, DateUtil.getLocalizedTimeFromUTCString(startDate), context);
			String stored = PreferenceService.getAlarmJson(context);
			// An empty preference means no alarms are stored yet.
			JSONArray storedAlarms = stored.length() == 0 ? new JSONArray() : new JSONArray(stored);
			JSONArray alarms = new JSONArray();
			// Entries with the same tranId are dropped, so the list holds at most one per id:
			// storing B into [A, B] gives [A, B'], with B' at the end.
			for (int i = 0; i < storedAlarms.length(); i++) {
				if (!tranId.equals(storedAlarms.getJSONObject(i).getString("tranId"))) {
					alarms.put(storedAlarms.getJSONObject(i));
				}
			}
			alarms.put(new JSONObject().put("tranId", tranId).put("startDate", startDate).put("frequency", frequency));
			PreferenceService.setAlarmJson(alarms.toString(), context);
		} catch (Exception e) {
			LogUtil.e("JavaScriptInterface#setAlarm", "Error setting alarm: " + e.getMessage(), context);
		}
	}

	@JavascriptInterface
	public void clearAlarm(String tranId) {
		try {
			UXPerpetualAlarm.cleanUpAlarm(tranId, context);
		} catch (Exception e) {
			LogUtil.e("JavaScriptInterface#clearAlarm", "Error clearing alarm: " + e.getMessage(), context);
		}
	}

	@JavascriptInterface
	public void setBlockingEnabled(boolean enable) {
		MasterControl.toggleBlockingReceivers(enable, true, context);
	}

	@JavascriptInterface
	public void setBlockNotificationEnabled(boolean enable) {
		MasterControl.toggleBlockNotification(enable, true, context);
	}

	@JavascriptInterface
	public void setMissedCallNotificationEnabled(boolean enable) {
		MasterControl.toggleMissedCallNotification(enable, true, context);
	}

	@JavascriptInterface
	public void setKeepAliveServiceEnabled(boolean enable) {
		MasterControl.toggleKeepAliveService(enable, true, context);
	}

	@JavascriptInterface
	public void setGoogleAnalyticsEnabled(boolean enable) {
		MasterControl.toggleGoogleAnalytics(enable, true, context);
	}

	@JavascriptInterface
	public void setMinimumLogLevel(String level) {
		MasterControl.setMinimumLogLevel(level, true, context);
	}

	/**
	 * bitmapJson is a JSON array of 32-bit masks, as the analytics bitmap resource holds.
	 */
	@JavascriptInterface
	public void setAnalyticsBitmap(String bitmapJson) {
		try {
			JSONArray array = new JSONArray(bitmapJson);
			int[] bitmap = new int[array.length()];
			for (int i = 0; i < bitmap.length; i++) {
				// getLong cast to int keeps the low 32 bits, so 4294967295 becomes -1 and keeps
				// all 32 mask bits.
				bitmap[i] = (int) array.getLong(i);
			}
			MasterControl.PSAnalyticsSettings.updateBitmap(bitmap);
			// The new bitmap is set first and then committed, so the commit writes these masks.
			MasterControl.PSAnalyticsSettings.commit(context);
		} catch (Exception e) {
			LogUtil.e("JavaScriptInterface#setAnalyticsBitmap", "Bad bitmap: " + e.getMessage(), context);
		}
	}

	private void sendLocalBroadcast(Intent intent) {
		// The broadcast stays inside this process, so only this app's receivers get it.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
