/*
 * Processes incoming push notifications and manages this device's tags on the Xtify tag web
 * service. handleReceived parses the notification title as JSON to get a message type and a batch,
 * and it decodes the Base64 title and message parts. It then queues a resync, stores the push in
 * the xtify table and shows a status bar notification, or adds a deferred pull job to the queue
 * table, and it finishes by sending an analytics event. setXidTags untags stored tags that no
 * longer match the app version or SIM operator, adds the current ones and records them in
 * preferences. Network calls run on new threads, so their results never reach the callers.
 */
package com.eldevex.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileDevice;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.R;
import com.eldevex.core.alarms.NightlySync;
import com.eldevex.core.googleplay.util.Base64;
import com.eldevex.core.googleplay.util.Base64DecoderException;
import com.eldevex.core.service.json.JSONObjectEscaper;
import com.eldevex.core.service.preference.PreferenceService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.UUID;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XtifyUtil {

    public static final String XTIFY_TRAN_ID = "sendTrackingNotif";
    public static final String XTIFY_TAG_TRANID = "xtifyTagTranId";
    public static final String XTIFY_TAG_URL = "http://api.xtify.com/2.0/tags/";
    public static final String XTIFY_TAG_ADD = "addtag";
    public static final String XTIFY_TAG_REMOVE = "untag";
    public static final String XTIFY_TAG_GET = "tags";
    /**
     * Analytics labels indexed by message type. Slot 0 is null so that index 1 lines up with type
     * 1, and getLabel guards the range.
     */
    public static final String[] GA_LABELS = {null,
            "Resync",
            "Fetch UI",
            "Pushed Message",
            "Pushed Message with Tracking",
            "Payment Notification"};

    public static String getRandomUUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * notificationTitle must be a JSON object; otherwise a JSONException reaches the caller before
     * anything is stored. When Text.isNull holds for notificationContent, an empty object is used,
     * so every optString below returns an empty string.
     */
    public static void handleReceived(String notifId, String from, String notificationContent, String notificationTitle, final Context context) throws NoSuchAlgorithmException, UnsupportedEncodingException, JSONException {
        // Each push gets a fresh transaction ID, which is written to its row or carried in the
        // queued options.
        String tranID = getRandomUUID();

        JSONObject messagePartsJson = null;
        if (Text.isNull(notificationContent)) {
            messagePartsJson = new JSONObject();
        } else {
            messagePartsJson = new JSONObject(notificationContent);
        }

        JSONObject typeBatchJson = new JSONObject(notificationTitle);
        String batchId = typeBatchJson.optString("batchId");

        int messageType = typeBatchJson.optInt("messageType");
        LogUtil.i("XtifyUtil#handleReceived", "Handling message type " + messageType, context);

        boolean toPull = false;
        String finalMessageBody = messagePartsJson.optString("messageBody");
        String finalMessageTitle = messagePartsJson.optString("messageTitle");
        String tempTitle = messagePartsJson.optString("nT");

        // nT and nM carry the notification title and message in Base64, decoded with the platform
        // default charset. A failed decode falls back to an empty string, which later selects the
        // default resource texts.
        if (!Text.isNull(tempTitle)) {
            try {
                tempTitle = new String(Base64.decode(tempTitle));
            } catch (Base64DecoderException e) {
                LogUtil.e("XtifyUtil#handleReceived", "Error decoding tempTitle from Base64.", context);
                e.printStackTrace();
                tempTitle = "";
            }
        }

        String tempMessage = messagePartsJson.optString("nM");
        if (!Text.isNull(tempMessage)) {
            try {
                tempMessage = new String(Base64.decode(tempMessage));
            } catch (Base64DecoderException e) {
                LogUtil.e("XtifyUtil#handleReceived", "Error decoding tempMessage from Base64.", context);
                e.printStackTrace();
                tempMessage = "";
            }
        }

        // Only message types 4 and 5 may be pulled later instead of shown now
        if (messageType == 4 || messageType == 5) {
            // A missing mp key reads as false, so the message is shown now.
            toPull = typeBatchJson.optBoolean("mp");
        }

        // Without a decoded title, both the title and the ticker come from string resources; with
        // one, the decoded title serves as both.
        String finalNotificationTitle = Text.isNull(tempTitle) ? context.getString(R.string.notification_title) : tempTitle;
        String finalNotificationTicker = Text.isNull(tempTitle) ? context.getString(R.string.notification_ticker) : tempTitle;
        String finalNotificationMessage;
        if (Text.isNull(tempMessage)) {
            finalNotificationMessage = "";
        } else {
            finalNotificationMessage = tempMessage;
        }

        LogUtil.d("XtifyUtil#handleReceived", "Using ticker title: " + finalNotificationTitle, context);

        final EldeVexApplication eldeVexApplication = ((EldeVexApplication) context.getApplicationContext());

        // getLabel returns null for types outside 1 to 5, and the analytics event at the end is
        // still sent with that null label.
        String gaLabel = getLabel(messageType);
        // Type 1 replaces the body with statusList and queues a resync. It never enters the branch
        // for type 2 and up, so it stores no row and shows no notification, and a failed resync is
        // only logged.
        if (messageType == 1) {
            finalMessageBody = messagePartsJson.optString("statusList");
            // queue a local resync only
            try {

                NightlySync.queueResync(context, false);
            } catch (Exception e) {
                LogUtil.e("XtifyUtil#handleReceived", "Error inserting into queue table for type 1: " + e.getMessage(), context);
                e.printStackTrace();
            }
        } else if (messageType == 2) {
            // Type 2 keeps the fetchUi value as its body in place of messageBody.
            finalMessageBody = messagePartsJson.optString("fetchUi");
        }

        // Types below 1 only get the analytics event. Type 2 and up are shown now, unless mp was
        // set on a type 4 or 5, in which case they are queued for later.
        if (messageType >= 2) {
            if (!toPull) {
                // The push is stored first so that its row ID can go to the notification as the
                // tracking ID. That ID is null if both insert attempts fail; the notification gets
                // the 7-day value 604800000.
                String messageTrackingID = insertPushIntoTable(tranID, notifId, from, messageType, finalMessageTitle, finalMessageBody, batchId, context);
                //Show Notification
                NotificationUtil.showStatusBarNotification(finalNotificationTicker, finalNotificationTitle, finalNotificationMessage, messageTrackingID, 7 * 24 * 60 * 60 * 1000L, context);
                // Types 4 and up also report receipt to the campaign tracking service, with pull
                // false so no msg query is added.
                if (messageType >= 4) {
                    callXCampaignTrackWS(batchId, false, context);
                }
            } else {
                // Insert XtifyPullMessage execution into the queue table to be called later
                String execution = "window.Android.xtifyPullMessage";
                // The options hold everything needed to store and show this push later: the IDs,
                // the type, the title and body to store, and the finished notification texts.
                JSONObject options = new JSONObject();
                options.put("xtifyTranId", tranID)
                        .put("notifId", notifId)
                        .put("from", from)
                        .put("messageType", messageType)
                        .put("messageTitle", finalMessageTitle)
                        .put("messageBody", finalMessageBody)
                        .put("batchId", batchId)
                        .put("notifTicker", finalNotificationTicker)
                        .put("notifMessage", finalNotificationMessage)
                        .put("notifTitle", finalNotificationTitle);
                try {

                    // Both values pass through escapeSql. The callBack and dependency columns are
                    // left as empty strings.
                    String query = "INSERT into queue (execution, options, callBack, dependency) Values ('" + escapeSql(execution) + "', '" + escapeSql(JSONObjectEscaper.jsonObjectToString(options)) + "', '', '');";
                    eldeVexApplication.getDatabaseHelper().executeSQL(context, query);
                } catch (Exception e) {
                    LogUtil.e("XtifyUtil#handleReceived", "Error inserting into queue table: " + e.getMessage(), context);
                    e.printStackTrace();
                }
                // Trigger timerCB
                eldeVexApplication.getJavaScriptInterface().timerCB();
            }
        }
        // Runs for every message type once the steps above have returned, including types whose
        // label is null.
        eldeVexApplication.getJavaScriptInterface().trackEvent("Xtify", "Message Received", gaLabel, "0");
    }

    private static String getLabel(int type) {
        // Keeps the lookup inside the array: type 0, negative types and anything from 6 up return
        // null, while type 4, for example, returns the label at index 4.
        if (type >= GA_LABELS.length || type < 1) {
            return null;
        } else {
            return GA_LABELS[type];
        }
    }

    // Doubles single quotes so a value stays inside its SQL string literal
    private static String escapeSql(Object value) {
        // String.valueOf turns a null value into the text null; it's, for example, becomes it''s.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Returns the lastRowId entry of the helper's result as the tracking ID. If the insert throws,
     * the table is created with IF NOT EXISTS and the insert is retried once; if that also fails,
     * null is returned. The type is written as a quoted value into the TEXT column.
     */
    public static String insertPushIntoTable(String tranId, String notifId, String from, int messageType, String messageTitle, String messageBody, String batchId, Context context) {
        String messageTrackingId = null;
        String sqlQuery = "INSERT INTO 'xtify' (tranId, notifyId, keyFrom, messageType, messageTitle, message, batchId) VALUES ('" + escapeSql(tranId) + "' , '" + escapeSql(notifId) + "' , '" + escapeSql(from) + "' , '" + messageType + "' , '" + escapeSql(messageTitle) + "' , '" + escapeSql(messageBody) + "' , '" + escapeSql(batchId) + "');";
        EldeVexApplication eldeVexApplication = ((EldeVexApplication) context.getApplicationContext());
        try {
            messageTrackingId = (String) eldeVexApplication.getDatabaseHelper().executeSQL(context, sqlQuery).get("lastRowId");
        } catch (Exception e) {
            LogUtil.e("XtifyUtil#handleReceived", "Can't write to table. Attempting to create it.", context);
            try {
                String createDbQuery = "CREATE TABLE IF NOT EXISTS 'xtify' (id INTEGER PRIMARY KEY AUTOINCREMENT, tranId VARCHAR(50), notifyId VARCHAR(10), keyFrom VARCHAR(50), messageType TEXT, messageTitle TEXT, message TEXT, processed SMALLINT DEFAULT 0, receivedDts DATETIME DEFAULT CURRENT_TIMESTAMP, processedDts DATETIME, batchId VARCHAR(50) DEFAULT '');";
                eldeVexApplication.getDatabaseHelper().executeSQL(context, createDbQuery);
                messageTrackingId = (String) eldeVexApplication.getDatabaseHelper().executeSQL(context, sqlQuery).get("lastRowId");
            } catch (Exception e1) {
                LogUtil.e("XtifyUtil#handleReceived", "Can't create table, or second attempt to write failed.", context);
            }
        }
        return messageTrackingId;
    }

    /**
     * Reports receipt of a batch on a background thread and returns true at once, before the
     * request completes. The device ID is SHA-1 hashed, and the digest header is the SHA-1 of
     * batchId, that hash and rec joined in that order.
     */
    public static boolean callXCampaignTrackWS(String batchId, boolean pull, Context context) throws NoSuchAlgorithmException, UnsupportedEncodingException, JSONException {
        String hashedDevicePin = CryptoUtil.sha1HashIt(MobileDevice.instance().getDeviceId(context));

        JSONArray headersJson = new JSONArray();
        JSONObject headerPassObject = new JSONObject();

        JSONObject header1 = new JSONObject();
        JSONObject header2 = new JSONObject();
        header1.put("Name", "Accept");
        header1.put("Value", "text/plain");

        header2.put("Name", "X-PSCT-DIGEST");
        header2.put("Value", CryptoUtil.sha1HashIt(batchId + hashedDevicePin + "rec"));

        headersJson.put(header1);
        headersJson.put(header2);

        headerPassObject.put("extraHeaders", headersJson);
        // batchId and the hashed ID are HTML-encoded into path segments, and pull adds msg=true as
        // the query.
        final String wsURL = "https://services.callguard.example/FO.CallGuard.XCampaignTrack/xt/"
                + TextUtils.htmlEncode(batchId)
                + "/"
                + TextUtils.htmlEncode(hashedDevicePin)
                + "/rec"
                + (pull ? "?msg=true" : "");

        // The request goes out through the JavaScript interface with a timeout value of 5000. A
        // pull request uses the fixed XTIFY_TRAN_ID as its ID, and any other request gets a new
        // random UUID.
        new Thread(new Runnable() {
            public void run() {
                ((EldeVexApplication) context.getApplicationContext()).getJavaScriptInterface().sendHTTPRequest(wsURL, "GET", "", JSONObjectEscaper.jsonObjectToString(headerPassObject), pull ? XTIFY_TRAN_ID : getRandomUUID(), 5000);
            }
        }).start();

        return true;
    }

    /**
     * Re-syncs the tags for the Xtify ID stored in preferences.
     */
    public static void updateXidTags(Context context) {
        String xtifyId = PreferenceService.getXtifyId(context);
        setXidTags(xtifyId, context);
    }

    public static void setXidTags(String xid, Context context) {
        // Nothing happens without an Xtify ID. If the version lookup fails, version stays empty,
        // and runXidTagWSCall later skips it when it builds the URL.
        if (!Text.isNull(xid)) {
            String version = "";
            String mncmcc = InformationUtil.getSimOperator(context);
            try {
                version = context.getPackageManager().
                        getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                LogUtil.e("XtifyUtil#setXidTags", "Error fetching versionName: " + e.getMessage(), context);
                e.printStackTrace();
            }

            JSONArray storedArray = null;
            try {
                String stored = PreferenceService.getKnownXtifyTags(context);
                // A stored string of two characters or fewer, such as an empty list [], counts as
                // no stored tags, so nothing is removed.
                if (stored != null && stored.length() > 2) {
                    storedArray = new JSONArray(stored);
                }
                if (storedArray != null) {
                    // Only stored tags that differ from both current values are kept; the others
                    // stay null and runXidTagWSCall skips them. For example, stored tags 1.0 and
                    // op, with version 1.1 and operator op, give 1.0 and null, so only 1.0 is
                    // untagged.
                    String[] results = new String[storedArray.length()];
                    for (int i = 0; i < storedArray.length(); i++) {
                        String temp = storedArray.optString(i);
                        if (!Text.equals(temp, version) && !Text.equals(temp, mncmcc)) {
                            results[i] = temp;
                        }
                    }
                    removeXidTags(context, results, xid);
                }
            } catch (Exception e) {
                LogUtil.e("XtifyUtil#setXidTags", "Error attempting to remove known xtify keys: " + e.getMessage(), context);
                e.printStackTrace();
            }
            // The current version and operator are always added, and their Arrays.toString text is
            // saved as the stored list that the next call parses.
            String[] toAdd = {version, mncmcc};
            addXidTags(context, toAdd, xid);
            PreferenceService.setKnownXtifyTags(Arrays.toString(toAdd), context);
        }
    }

    private static void addXidTags(Context context, String[] tags, String xid) {
        runXidTagWSCall(context, XTIFY_TAG_ADD, tags, xid);
    }

    private static void removeXidTags(Context context, String[] tags, String xid) {
        runXidTagWSCall(context, XTIFY_TAG_REMOVE, tags, xid);
    }

    public static void getXidTags(Context context, String xid) {
        runXidTagWSCall(context, XTIFY_TAG_GET, new String[0], xid);
    }

    /**
     * Builds the URL from the base, xid, method and appKey, then for add and untag appends each
     * non-empty tag URL-encoded. The tags method uses GET and the other methods use POST.
     */
    private static void runXidTagWSCall(final Context context, final String method, final String[] tags, final String xid) {
        new Thread(new Runnable() {
            public void run() {
                String appKey = context.getString(R.string.xtify_app_key);
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append(XTIFY_TAG_URL).append(xid).append('/').append(method).append("?appKey=").append(appKey);
                try {
                    boolean get, change;
                    change = false;

                    get = Text.equalsIgnoreCase(method, XTIFY_TAG_GET);
                    if (!get) {
                        for (int i = 0; i < tags.length; i++) {
                            if (!Text.isNull(tags[i])) {
                                urlBuilder.append("&tag=").append(URLEncoder.encode(tags[i], "UTF-8"));
                                change = true;
                            }
                        }
                        // An add or untag with no remaining tags returns without a request, for
                        // example when every stored tag matched a current value.
                        if (!change) return;
                    }
                    int requestTimeout = 3000;
                    HttpUriRequest request;
                    if (get) {
                        request = new HttpGet(urlBuilder.toString());
                    } else {
                        request = new HttpPost(urlBuilder.toString());
                    }
                    // Only the socket read timeout of 3000 ms is set. The response is ignored, and
                    // the connection manager is shut down after the call.
                    HttpParams httpParameters = new BasicHttpParams();
                    HttpConnectionParams.setSoTimeout(httpParameters, requestTimeout);
                    DefaultHttpClient client = new DefaultHttpClient(httpParameters);
                    client.execute(request);
                    client.getConnectionManager().shutdown();

                } catch (Exception e) {
                    // Any failure, such as an encoding or network error, is only logged, since the
                    // caller has already returned.
                    LogUtil.e("EldeVexAnalyticsUtil#sendDirectPostRequest", "Error attempting to send post request", context);
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
