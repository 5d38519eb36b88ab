/*
 * Collects the pages of a type 1000 reply and sends them to JavaScript as a single JSON object.
 * The first page's resultData seeds a template holding the type, totals, rows per page, control
 * number and an empty BlockInfo array. When the base class reports the last page, onSuccess
 * appends every row of every stored page to that array on a background thread and passes the
 * escaped string to a JavaScript function. Replies without resultData, or without a positive
 * rows-per-page value, send an empty object instead.
 */
package com.eldevex.core.transactions.paged;

import android.content.Context;

import com.eldevex.common.util.LogUtil;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.service.json.JSONObjectEscaper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A type 1000 implementation of {@link com.eldevex.core.transactions.paged.PagedTransactionHandler}.
 */
public class PagedTransactionHandlerInstance1000 extends PagedTransactionHandler.PagedTransactionHandlerInstance {

    /**
     * The identifying tag for this class.
     */
    public static final String tag = "PagedTransactionHandlerInstance7000";

    public static final String FIELD_TYPE = "__type";

    public static final String FIELD_PAGED = "paged";

    /**
     * The {@code JSON} template that is forwarded to JavaScript at the end of a successful, complete paged retrieval from the server.
     */
    private JSONObject template = null;

    public PagedTransactionHandlerInstance1000(String tranId) {
        super(tranId);
    }

    /**
     * Populates {@code this}'s {@code template} {@code JSON} structure with the value in {@code resultDataObject}, if it hasn't been populated yet.
     * @param resultDataObject The {@code JSONObject} whose contents will be used to populate the {@code template}.
     * @throws JSONException Any exception in parsing {@code JSON}.
     */
    private void populateTemplate(JSONObject resultDataObject) throws JSONException {
        // Only the first page fills the template, so later pages' totals and control number are
        // not used; a missing __type or other field throws and the base class treats it as a
        // failure.
        if (template == null) {
            template = new JSONObject();
            template.put(FIELD_TYPE, resultDataObject.get(FIELD_TYPE));
            template.put(FIELD_PAGED, true);
            template.put(FIELD_TOTAL, resultDataObject.get(FIELD_TOTAL));
            template.put(FIELD_ROWS_PER_PAGE, resultDataObject.get(FIELD_ROWS_PER_PAGE));
            template.put(FIELD_CTRL_NUMBER, resultDataObject.get(FIELD_CTRL_NUMBER));
            template.put(FIELD_PAGE_INFO,  new JSONArray());
        }
    }

    @Override
    protected JSONArray getPageInfo(JSONObject resultDataObject) throws JSONException {
        // The array is read before the template is filled, so a page without BlockInfo throws
        // before any template exists.
        JSONArray pageInfo = resultDataObject.getJSONArray(FIELD_PAGE_INFO);
        populateTemplate(resultDataObject);
        return pageInfo;
    }

    @Override
    protected JSONObject getObjectContainingRowsAndCtrl(JSONObject resultDataObject) throws JSONException {
        // For this type the total and control number sit directly inside resultData.
        return resultDataObject;
    }


    @Override
    protected boolean handlePage(JSONObject callbackObject, String body,
            JavaScriptInterface javaScriptInterface, int index, Context context) {
        // Checked here because the base class would otherwise throw on the missing object and
        // treat it as a failure, which for this type sends nothing to JavaScript.
        if (!callbackObject.has(FIELD_RESULT_DATA)) {
            //no result data, so send an empty JSON back to javascript
            onEmpty(javaScriptInterface);
            return false;
        } else {
            return super.handlePage(callbackObject, body, javaScriptInterface, index, context);
        }
    }


    @Override
    protected void onSuccess(final Context context, final JavaScriptInterface jsi,
            final int ctrlNum, final int oldCtrlNum) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //retrieve all of the pages and append in order
                    for (int p = 0 ; p < getPages().size() ; ++p) {
                        JSONArray page = getPages().get(p);
                        // use the returned JSON array
                        for (int i = 0 ; i < page.length() ; ++i) {
                            // BlockInfo is already a JSONArray in the template, so accumulate
                            // appends to it and rows end up in page order, then row order.
                            template.accumulate(FIELD_PAGE_INFO, page.getJSONObject(i));
                        }
                    }
                    //send result back to javascript
                    sendResultToJavaScript(jsi, JSONObjectEscaper.jsonObjectToString(template));
                } catch (final Exception e) {
                    LogUtil.e("PagedTransactionHandlerInstance1000.onSuccess()",
                            "Error processing pages: " + e.getMessage(), context);
                }
                // Runs after success or an error, so the handler leaves the shared map either way.
                removeInstance();
            }
        }).start();
    }


    @Override
    protected void onFailure(JavaScriptInterface jsi) {
        // Only discards the collected pages; no callback is sent for a failure.
        setPages(null);
    }

    @Override
    protected void onEmpty(JavaScriptInterface jsi) {
        sendResultToJavaScript(jsi, "{}");
    }

    public void sendResultToJavaScript(JavaScriptInterface jsi, String jsonResultAsString) {
        // The result is placed between single quotes inside a javascript: URL, so the string must
        // already be escaped for that context; onSuccess passes it through JSONObjectEscaper
        // first.
        jsi.callbackRaw("javascript:com.eldevex.resync.processResync1000Data('" +
                jsonResultAsString + "');");
    }
}
