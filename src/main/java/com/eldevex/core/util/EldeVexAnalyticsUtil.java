/*
 * Collects analytics events in one in-memory list per process and posts them in batches to the
 * analytics operation through WebServices.post. trackEvent filters by id through
 * MasterControl.PSAnalyticsSettings. dispatch takes the whole list and sends it from a new thread,
 * and a failed send puts the batch back at the front. The list is guarded by synchronizing on
 * itself, since tracking and the sending thread both touch it.
 */
package com.eldevex.core.util;

import android.content.Context;

import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileDevice;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.service.WebServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's own analytics: events "&lt;id&gt;|&lt;data&gt;" are kept while the analytics settings
 * enable their id, and sent to the backend on dispatch.
 */
public class EldeVexAnalyticsUtil {

	private static EldeVexAnalyticsUtil instance;

	private final Context context;
	private final List<String> events = new ArrayList<String>();

	private EldeVexAnalyticsUtil(Context context) {
		this.context = context;
	}

	public static synchronized EldeVexAnalyticsUtil getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton does not hold on to the Activity
			// or Service that first asked for it.
			instance = new EldeVexAnalyticsUtil(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Keeps the event when its id is enabled; jsi is the interface of the page the event came
	 * from, if any.
	 */
	public void trackEvent(String event, JavaScriptInterface jsi) {
		int separator = event.indexOf('|');
		try {
			// The id is the text before the first '|', or the whole event when there is none:
			// "72|1" gives 72, and "abc" throws and is only logged.
			int id = Integer.parseInt(separator < 0 ? event : event.substring(0, separator));
			if (MasterControl.PSAnalyticsSettings.isEnabled(id)) {
				synchronized (events) {
					events.add(event);
				}
			}
		} catch (NumberFormatException e) {
			LogUtil.w("EldeVexAnalyticsUtil#trackEvent", "Event without an id: " + event, context);
		}
	}

	/**
	 * Sends the kept events on a worker thread; when jsi is given, the backend's answer goes to
	 * its sendWSRequestCB under tranId. Events that could not be sent are kept.
	 */
	public void dispatch(final JavaScriptInterface jsi, final String tranId) {
		final List<String> batch;
		synchronized (events) {
			if (events.isEmpty()) {
				return;
			}
			// The batch is copied and the list cleared under the lock, so events tracked during
			// the send go into the emptied list and are sent next time.
			batch = new ArrayList<String>(events);
			events.clear();
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject body = new JSONObject();
					body.put("devicePin", MobileDevice.instance().getDeviceId(context));
					body.put("events", new JSONArray(batch));
					HttpResponse response = WebServices.post(WebServices.ANALYTICS, body.toString(), context);
					if (jsi != null) {
						JSONObject result = new JSONObject();
						result.put("httpStatusCode", response.getStatusLine().getStatusCode());
						result.put("tranId", tranId);
						jsi.sendWSRequestCB(result);
					}
				} catch (Exception e) {
					LogUtil.w("EldeVexAnalyticsUtil#dispatch", "Events kept for later: " + e.getMessage(), context);
					synchronized (events) {
						// Inserting at index 0 keeps the failed batch ahead of newer events. Only
						// an exception puts it back; any HTTP answer, whatever its status, counts
						// as sent.
						events.addAll(0, batch);
					}
				}
			}
		}).start();
	}
}
