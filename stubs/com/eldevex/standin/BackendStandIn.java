/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 that
 * serves the EULA, the three UI pages and the transaction operations under the service path the
 * app uses, computing each answer from the request and the data it holds.
 */
package com.eldevex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendStandIn {

    public static final String SERVICE_PATH = "/PrivStarRestService/PrivStarRestService.svc/";

    /** Each page, once loaded, puts the launcher's splash away. */
    private static final String DISMISS_SPLASH = "window.addEventListener('load',function(){Android.dismissDialogs();});";

    /** The pages the native side loads, each holding only what it calls. */
    private static final String[] PAGES = { "index.htm", "hiddenWebView.htm", "callerIdV3.htm" };

    private static final String PAGE_SCRIPT = "<script>"
            + "function logCall(name){return function(){console.log(name+' '+JSON.stringify([].slice.call(arguments)));};}"
            + "var com={eldevex:{nativecb:new Proxy({},{get:function(t,name){return logCall(name);}}),"
            + "resync:{processResync1000Data:logCall('processResync1000Data')},callerId:{}}};"
            + "var timerFiredCB=logCall('timerFiredCB'),offendersReset=logCall('offendersReset'),"
            + "callOffhookCB=logCall('callOffhookCB'),dialogClicked=logCall('dialogClicked');"
            + DISMISS_SPLASH + "</script>";

    private final HttpServer server;
    private final AtomicInteger nextRequest = new AtomicInteger(1);
    private final Map<String, JSONObject> requests = new ConcurrentHashMap<String, JSONObject>();
    private final List<String[]> blockList;
    private final int ctrlNum;
    private final List<String> analyticsEvents = Collections.synchronizedList(new ArrayList<String>());

    /**
     * blockList holds the rows {number, type} served by the paged resyncs, types 1000 and 7000;
     * ctrlNum is the list's control number.
     */
    public BackendStandIn(List<String[]> blockList, int ctrlNum) throws IOException {
        this.blockList = blockList;
        this.ctrlNum = ctrlNum;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                respond(exchange);
            } catch (JSONException e) {
                send(exchange, 400, "text/plain", e.getMessage());
            }
        });
        server.start();
    }

    /** The base URL the app's domain preference takes. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public List<String> getAnalyticsEvents() {
        return new ArrayList<String>(analyticsEvents);
    }

    public void stop() {
        server.stop(0);
    }

    private void respond(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith(SERVICE_PATH)) {
            send(exchange, 404, "text/plain", "Not found: " + path);
            return;
        }
        String operation = path.substring(SERVICE_PATH.length());
        if (operation.equals("eula")) {
            sendJson(exchange, eula(exchange.getRequestURI().getRawQuery()));
        } else if (operation.startsWith("uiAssets/")) {
            String page = operation.substring("uiAssets/".length());
            if (java.util.Arrays.asList(PAGES).contains(page)) {
                send(exchange, 200, "text/html", "<html><head><title>" + page + "</title>" + PAGE_SCRIPT + "</head><body></body></html>");
            } else {
                send(exchange, 404, "text/plain", "No such page: " + page);
            }
        } else if (operation.equals("statusInquiry")) {
            sendJson(exchange, statusInquiry(new JSONObject(readBody(exchange))));
        } else if (operation.equals("analytics")) {
            JSONArray events = new JSONObject(readBody(exchange)).getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                analyticsEvents.add(events.getString(i));
            }
            sendJson(exchange, new JSONObject().put("errorCode", "0").put("received", events.length()));
        } else {
            sendJson(exchange, createTransaction(operation, new JSONObject(readBody(exchange))));
        }
    }

    /** The id the app sends for a device without a phone number. */
    private static final String NO_PHONE_NUMBER = "Unknown Phone Number";

    /** A device that sends no id, or the id of a device without a phone number, can't be identified. */
    private JSONObject eula(String query) throws JSONException, IOException {
        String devicePin = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("devicePin=")) {
                devicePin = URLDecoder.decode(pair.substring("devicePin=".length()), "UTF-8");
            }
        }
        if (devicePin == null || devicePin.length() == 0 || devicePin.equals(NO_PHONE_NUMBER)) {
            return new JSONObject().put("success", "false").put("reason", "devicehid");
        }
        return new JSONObject().put("success", "true")
                .put("eulaText", "<html><head><script>" + DISMISS_SPLASH + "</script></head><body><h1>End user licence agreement</h1><p>Device "
                        + devicePin + " may use this service under these terms.</p>"
                        + "<button onclick=\"Android.acceptEula()\">Accept</button> <button onclick=\"Android.finishMainActivity()\">Decline</button>"
                        + "</body></html>");
    }

    private JSONObject createTransaction(String operation, JSONObject body) throws JSONException {
        String requestId = "R" + nextRequest.getAndIncrement();
        requests.put(requestId, new JSONObject().put("operation", operation).put("body", body).put("inquiries", 0));
        return new JSONObject().put("requestId", requestId).put("errorCode", "0").put("waitInterval", "10").put("transactionStatus", "1");
    }

    /**
     * The first inquiry of a request finds it pending; later ones find it done. A paged resync of
     * type 1000 or 7000 answers with the asked page of the block list.
     */
    private JSONObject statusInquiry(JSONObject inquiry) throws JSONException {
        String requestId = inquiry.optString("requestId");
        JSONObject request = requests.get(requestId);
        JSONObject answer = new JSONObject().put("requestId", requestId).put("apiVersion", inquiry.optString("apiVersion"));
        if (request == null) {
            return answer.put("transactionStatus", "2").put("errorCode", "404").put("errorDescription", "Unknown request " + requestId);
        }
        int inquiries = request.getInt("inquiries");
        request.put("inquiries", inquiries + 1);
        if (inquiries == 0) {
            return answer.put("transactionStatus", "1").put("waitInterval", "10");
        }
        JSONObject body = request.getJSONObject("body");
        JSONObject result;
        int type = body.optInt("type");
        if (type == 1000 || type == 7000) {
            int rowsPerPage = body.optInt("rowsPerPage", 100);
            int page = Math.max(1, inquiry.optInt("page", 1));
            JSONArray data = new JSONArray();
            for (int i = (page - 1) * rowsPerPage; i < Math.min(blockList.size(), page * rowsPerPage); i++) {
                data.put(new JSONObject().put("num", blockList.get(i)[0]).put("type", Integer.parseInt(blockList.get(i)[1])));
            }
            result = new JSONObject().put("rowsPerPage", rowsPerPage);
            if (type == 7000) {
                result.put("cidDataInfo", new JSONObject().put("cid_rows", blockList.size()).put("ctrl_num", ctrlNum).put("data", data));
            } else {
                result.put("__type", "BlockList").put("totalRecords", blockList.size()).put("transCtrlNum", ctrlNum).put("BlockInfo", data);
            }
        } else {
            result = new JSONObject().put("operation", request.getString("operation")).put("request", body);
        }
        return answer.put("transactionStatus", "3").put("errorCode", "0").put("resultObject", result);
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
        send(exchange, 200, "application/json", json.toString());
    }

    static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
