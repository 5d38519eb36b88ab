/*
 * Talks to the backend over HTTP. Every request goes to the domain from PreferenceService, then
 * Settings.URL_SERVICE, then an operation name, and is sent through execute with a new client and
 * 30-second timeouts. retrieveEULA reads a JSON answer into a map, and checkUIAssestsUpdate
 * downloads the UI pages into the app's files directory. invokeTransactionStatusRequest posts a
 * status inquiry again and again, and a callback object decides each time whether to ask once
 * more. Other code also calls post, for example for analytics. Failures are logged and turned into
 * null, false or an errorResult sent to the page, not thrown.
 */
package com.eldevex.core.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileDevice;
import com.eldevex.common.sdk.org.metova.mobile.util.io.IOUtility;
import com.eldevex.common.service.Settings;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.service.json.JSONManager;
import com.eldevex.core.service.preference.PreferenceService;
import com.eldevex.core.transactions.TransactionStatusRequestCallback;
import com.eldevex.core.transactions.paged.PagedTransactionStatusRequestCallback;
import com.eldevex.core.util.HtmlUtility;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The exchanges with the app's backend, under PreferenceService.getDomainUrl + Settings.URL_SERVICE.
 */
public class WebServices {

	/**
	 * Operation names appended to getServiceUrl. UI_ASSETS ends in '/' because a page name follows
	 * it, giving a path ending in uiAssets/index.htm.
	 */
	public static final String EULA = "eula";
	public static final String UI_ASSETS = "uiAssets/";
	public static final String STATUS_INQUIRY = "statusInquiry";
	public static final String ANALYTICS = "analytics";

	/** The pages the app loads from files/uiAssets. */
	private static final String[] UI_PAGES = { "index.htm", "hiddenWebView.htm", "callerIdV3.htm" };

	/**
	 * Used for both the connect timeout and the socket read timeout, so a stalled server makes
	 * execute throw an IOException after 30 s in either phase.
	 */
	private static final int TIMEOUT_MS = 30000;

	/**
	 * The network type's name when connected, else null.
	 */
	public static String isNetworkAvailable(Context context) {
		// getSystemService can give null, so a missing manager and a missing active network both
		// end in null. Callers test the result for null; a connected network yields its type name,
		// such as WIFI or MOBILE.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getTypeName() : null;
	}

	/**
	 * The EULA as the backend gives it: success, eulaText and reason; null when it can't be reached.
	 */
	public static HashMap<String, String> retrieveEULA(Context context) {
		try {
			String deviceId = MobileDevice.instance().getDeviceId(context);
			// The device id is URL-encoded as a query parameter. When it is null, the request is
			// sent without the parameter rather than with the text null.
			String url = getServiceUrl(context) + EULA + (deviceId == null ? "" : "?devicePin=" + URLEncoder.encode(deviceId, "UTF-8"));
			HttpResponse response = execute(new HttpGet(url));
			// Any failure here goes to the catch below and gives null: the network, the read, or a
			// body that is not JSON.
			JSONObject json = new JSONObject(IOUtility.getInputStreamAsString(response.getEntity().getContent()));
			HashMap<String, String> eula = new HashMap<String, String>();
			// optString turns a missing field into an empty string, so the map always holds all
			// three keys.
			eula.put("success", json.optString("success"));
			eula.put("eulaText", json.optString("eulaText"));
			eula.put("reason", json.optString("reason"));
			return eula;
		} catch (Exception e) {
			LogUtil.e("WebServices#retrieveEULA", "Error retrieving the EULA: " + e.getMessage(), context);
			return null;
		}
	}

	/**
	 * Brings the UI pages into files/uiAssets; true when index.htm is then there.
	 */
	public static boolean checkUIAssestsUpdate(Context context) {
		File assets = new File(context.getFilesDir(), "uiAssets");
		// The result of mkdirs is not checked, since it is also false when the directory already
		// exists.
		assets.mkdirs();
		HtmlUtility htmlUtility = new HtmlUtility(context);
		for (String page : UI_PAGES) {
			try {
				// Each page is fetched in its own try, so a failed download is logged and the
				// remaining pages are still attempted.
				htmlUtility.downloadHtmlToFile(getServiceUrl(context) + UI_ASSETS + page, new File(assets, page).getPath());
			} catch (IOException e) {
				LogUtil.e("WebServices#checkUIAssestsUpdate", "Error downloading " + page + ": " + e.getMessage(), context);
			}
		}
		// Only the presence of index.htm decides the result, so the other pages may be absent
		// while this still returns true. FileUtil checks hiddenWebView.htm on its own.
		return new File(assets, "index.htm").exists();
	}

	/**
	 * Asks the status of a request until the callbacks stop asking: they return the tries left
	 * (or, paged, the page to ask for next), -1 when done.
	 */
	public static void invokeTransactionStatusRequest(String requestId, int tries, String isCallerId, String callId, String body,
			JavaScriptInterface jsi, Context context, String tranId, boolean paged) {
		// Each turn posts one inquiry and hands the response to a new callback object. The loop
		// stops when a callback returns a negative value or an IOException occurs. Non-paged
		// example: the callback returns 2, then 1, then -1, so three inquiries are sent. Paged
		// example: page 1 returns 1 (pending, tries drops by one), then 2 (next page, tries
		// unchanged), then -1 (stop).
		JSONManager jsonManager = new JSONManager();
		int page = 1;
		int next;
		do {
			try {
				if (paged) {
					HttpResponse response = post(STATUS_INQUIRY, jsonManager.getCidDataStatusInquiryTransactionXmlString(requestId, page, context), context);
					next = new PagedTransactionStatusRequestCallback(getPagedType(body)).invokeTransactionStatusRequestCallback(response, body,
							requestId, tries, isCallerId, callId, jsi, context, tranId, page);
					// The same page again means it is still pending: that costs a try.
					if (next == page) {
						tries--;
					}
					// The returned page is the one asked for on the next turn, and the possibly
					// reduced tries goes with it into the next callback call.
					page = next;
				} else {
					HttpResponse response = post(STATUS_INQUIRY, jsonManager.getStatusInquiryTransactionXmlString(requestId, context), context);
					next = new TransactionStatusRequestCallback().invokeTransactionStatusRequestCallback(response, body, requestId, tries,
							isCallerId, callId, jsi, context, tranId, 0);
					// The return value ends the loop when negative and otherwise becomes the tries
					// for the next turn, so a return of 0 still sends one more inquiry.
					tries = next;
				}
			} catch (IOException e) {
				LogUtil.e("WebServices#invokeTransactionStatusRequest", "Error sending status inquiry: " + e.getMessage(), context);
				// The page learns of the failure through errorResult under its tranId, and next =
				// -1 ends the loop. Exceptions other than IOException are not caught here and
				// leave the method.
				jsi.sendWSRequestCB(errorResult(tranId, e));
				next = -1;
			}
		} while (next >= 0);
	}

	/**
	 * The resync type of a paged request, from its "type" field (1000 when absent).
	 */
	private static int getPagedType(String body) {
		try {
			// optInt gives the default when type is missing or not a number. A body that is not
			// JSON falls back to the same default in the catch.
			return new JSONObject(body).optInt("type", Integer.parseInt(Settings.RESYNC_NORMAL_TYPE));
		} catch (JSONException e) {
			return Integer.parseInt(Settings.RESYNC_NORMAL_TYPE);
		}
	}

	/**
	 * Posts a JSON body to a backend operation.
	 */
	public static HttpResponse post(String operation, String body, Context context) throws IOException {
		HttpPost post = new HttpPost(getServiceUrl(context) + operation);
		post.setEntity(new StringEntity(body, "UTF-8"));
		post.setHeader("Content-Type", "application/json");
		return execute(post);
	}

	/**
	 * What the page is told when a request could not be made.
	 */
	public static JSONObject errorResult(String tranId, Exception e) {
		JSONObject result = new JSONObject();
		try {
			// -1 is never a real HTTP status, so the page can tell a failed send from a server
			// answer. String.valueOf stores a null exception message as the text null.
			result.put("httpStatusCode", -1);
			result.put("tranId", tranId);
			result.put("exceptionText", String.valueOf(e.getMessage()));
		} catch (JSONException ignored) {
		}
		return result;
	}

	private static String getServiceUrl(Context context) {
		// The domain is read from preferences on every call, so a changed domain takes effect with
		// the next request.
		return PreferenceService.getDomainUrl(context) + Settings.URL_SERVICE;
	}

	private static HttpResponse execute(org.apache.http.client.methods.HttpUriRequest request) throws IOException {
		// A new client per request shares no connections or cookies between calls. The response is
		// returned unread, so the caller reads its entity.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT_MS);
		return client.execute(request);
	}
}
