/*
 * Keeps a static map from transaction ID to the handler that gathers the pages of one paged server
 * reply, and defines the base handler that stores each page and finishes the transaction. The
 * static handlePage looks up or creates a handler for the transaction type, passes it the numbered
 * page, and drops it from the map as soon as it reports that no more pages are expected. The base
 * handlePage reads the row totals through two abstract accessors and files the page in a list. On
 * the last page it calls onSuccess, and subclasses supply the JSON layout and what is done with
 * the collected pages.
 */
package com.eldevex.core.transactions.paged;

import android.content.Context;

import com.eldevex.common.model.TransactionResponse;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.EldeVexApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A repository and static utility methods for storing and managing {@link PagedTransactionHandlerInstance}s.
 */
public class PagedTransactionHandler {

    /**
     * Extend this abstract class to handle getting all pages of a paged transaction back from the server.
     */
    public static abstract class PagedTransactionHandlerInstance {

        public static final String tag = "PagedTransactionHandler";

        /**
         * The JSON name of the field that houses the json containing all of the page and rows-per-page information.
         */
        protected String FIELD_RESULT_DATA = "resultData";

        /**
         * The JSON name of the field that houses the number of rows each page has.
         */
        protected String FIELD_ROWS_PER_PAGE = "rowsPerPage";

        /**
         * The JSON name of the field that houses the total number of records, including over all of the pages.
         */
        protected String FIELD_TOTAL = "totalRecords";

        /**
         * The JSON name of the field that stores transaction control numbers.
         */
        protected String FIELD_CTRL_NUMBER = "transCtrlNum";

        /**
         * The JSON name of the field that houses the innermost page info array.
         */
        protected String FIELD_PAGE_INFO = "BlockInfo";

        /**
         * Collected pages, where list position p - 1 holds page p; null until the first page is
         * stored, and set back to null by the subclasses on failure.
         */
        private ArrayList<JSONArray> pages = null;

        /**
         * Constructs a new {@code PagedTransactionHandlerInstance} and stashes it into the {@code HashMap} contained in the enclosing {@link com.eldevex.core.transactions.paged.PagedTransactionHandler}.
         *
         * @param tranId The ID of the transaction this {@link PagedTransactionHandlerInstance} will handle.
         */
        protected PagedTransactionHandlerInstance(String tranId) {
            // Registration happens during construction, so the handler is in the shared map before
            // the first page reaches it; a second handler built with the same ID replaces the
            // first in the map.
            getHandlers().put(tranId, this);
        }

        /**
         * Fetches the {@link JSONArray} holding information about the page contained in the {@link JSONObject} {@code resultDataObject}. This {@link JSONArray} should be returned even if the page has no records or is entirely empty.
         *
         * @param resultDataObject The {@link JSONObject} containing the page info {@link JSONArray}.
         * @return The returned Page Info {@link JSONArray}.
         */
        protected abstract JSONArray getPageInfo(JSONObject resultDataObject) throws JSONException;

        /**
         * Fetches the {@link JSONObject} that holds the total record count and the control number.
         *
         * @param resultDataObject The {@code JSONObject} that contains the page information.
         * @return The object holding the total record count and the control number.
         */
        protected abstract JSONObject getObjectContainingRowsAndCtrl(JSONObject resultDataObject) throws JSONException;

        /**
         * Sends the results of a successful complete transaction - that is, one for which all pages returned successfully - back to JavaScript
         *
         */
        protected abstract void onSuccess(final Context context, final JavaScriptInterface jsi, final int ctrlNum, final int oldCtrlNum);

        /**
         * Handles when a transactional failure has occurred.
         *
         * @param jsi The Javascript Interface through which error callbacks should be sent.
         */
        protected abstract void onFailure(JavaScriptInterface jsi);

        /**
         * Handles when a request has come back empty.
         *
         * @param jsi The Javascript Interface through which empty callbacks should be sent.
         */
        protected abstract void onEmpty(JavaScriptInterface jsi);

        /**
         * Stores the page contained in {@code callbackObject} and finishes the transaction once all pages have arrived.
         *
         * @return {@code true} if more pages are expected, {@code false} otherwise.
         */
        protected boolean handlePage(JSONObject callbackObject, String body, JavaScriptInterface javaScriptInterface,
                                     int index, Context context) {
            // Stays false on the last page, on an empty reply and on any error, which tells the
            // static caller to drop this handler.
            boolean ret = false;
            try {
                // A missing resultData object throws here and lands in the catch below, so it
                // counts as a failure rather than an empty reply.
                JSONObject resultDataObject = callbackObject.getJSONObject(FIELD_RESULT_DATA);
                int rowsPerPage = resultDataObject.optInt(FIELD_ROWS_PER_PAGE, -1);
                // A missing or non-positive rows-per-page value, the -1 default included, is
                // treated as an empty reply.
                if (rowsPerPage > 0) {
                    // append each page as it's returned in the callback
                    JSONArray pageInfo = getPageInfo(resultDataObject);

                    JSONObject cidDataInfo = getObjectContainingRowsAndCtrl(resultDataObject);
                    // get the control number returned as part of the callback
                    int ctrlNum = cidDataInfo.getInt(FIELD_CTRL_NUMBER);
                    // check the total rows
                    int cidRows = cidDataInfo.getInt(FIELD_TOTAL);

                    if (cidRows > rowsPerPage) {
                        // With 250 records at 100 per page, 250 / 100 + 1 gives 3, so pages 1 and
                        // 2 return true and page 3 completes the transaction.
                        int total = cidRows / rowsPerPage + 1;
                        // construct the pages array in preparation for processing on a page change
                        if (getPages() == null) {
                            // The capacity is only a size hint; the list starts empty, so
                            // inserting at index - 1 works only when the earlier pages are already
                            // present.
                            setPages(new ArrayList<JSONArray>(total));
                        }
                        // pages are numbered from 1; each goes to its place in the list
                        getPages().add(index - 1, pageInfo);

                        // Reaching index total ends the collection. Because add throws when index
                        // - 1 exceeds the list size, pages must arrive in order starting from 1,
                        // and an out-of-order page is routed to onFailure by the catch.
                        if (index >= total) {
                            onSuccess(context, javaScriptInterface, ctrlNum, parseOldCtrlNum(body));
                        } else {
                            ret = true;
                        }
                    } else {
                        // all records fit in a single page
                        if (getPages() == null)
                            setPages(new ArrayList<JSONArray>(1));
                        // The page goes to position 0 and the transaction completes at once,
                        // whatever index was passed in.
                        getPages().add(0, pageInfo);
                        onSuccess(context, javaScriptInterface, ctrlNum, parseOldCtrlNum(body));
                    }
                } else {
                    onEmpty(javaScriptInterface);
                }
            } catch (final Exception e) {
                // Any JSON or list error from a subclass accessor or from storing the page ends
                // here; onFailure decides what, if anything, reaches JavaScript, and the false
                // return makes the caller remove the handler.
                LogUtil.e(tag + "#handlePageImpl", "Error fetching all of the pages: " + e.getMessage(), context);
                e.printStackTrace();
                onFailure(javaScriptInterface);
            }
            return ret;
        }

        protected void removeInstance() {
            // Removes by value, so the handler can drop itself without knowing its transaction ID.
            getHandlers().values().remove(this);
        }

        public ArrayList<JSONArray> getPages() {
            return pages;
        }

        public void setPages(ArrayList<JSONArray> pages) {
            this.pages = pages;
        }
    }

    /**
     * @return The {@code HashMap} containing transaction ID to {@link PagedTransactionHandlerInstance} associations for the currently running paged transactions.
     */
    public static synchronized HashMap<String, PagedTransactionHandlerInstance> getHandlers() {
        return handlers;
    }

    private static PagedTransactionHandlerInstance getTransactionHandler(String tranId) {
        return getHandlers().get(tranId);
    }

    public static boolean handlePage(int type, String tranId, JSONObject callbackObject, String body,
                                     JavaScriptInterface javaScriptInterface, TransactionResponse transactionResponse, int page, Context context) {
        // get the PagedTransactionHandlerInstance for the transaction ID, if none can be found, create one for the type
        PagedTransactionHandlerInstance handler = getTransactionHandler(tranId);
        // An existing handler is reused for later pages of the same transaction, so type only
        // matters for the first page; an unknown type returns false without creating a handler.
        if (handler == null) {
            switch (type) {
                case 1000:
                    handler = new PagedTransactionHandlerInstance1000(tranId);
                    break;
                case 7000:
                    handler = new PagedTransactionHandlerInstance7000(tranId);
                    break;
                default:
                    return false;
            }
        }

        // hand the page to the handler
        boolean ret = handler.handlePage(callbackObject, body, javaScriptInterface, page, context);
        // no more pages are expected or an error occurred, so drop the handler
        if (!ret) {
            // This runs even when onSuccess has just started a background thread; that thread
            // keeps its own reference to the handler, so the stored pages stay reachable after
            // removal.
            handler.removeInstance();
        }
        return ret;
    }

    /**
     * Forwards a successful complete transaction to the handler registered for {@code tranId}.
     *
     * @param jsi The {@code JavaScriptInterface} used to assign the stringified JSON result to the JavaScript object backing the Resync web page.
     */
    public static void onSuccess(String tranId, Context context, JavaScriptInterface jsi, int ctrlNum, int oldCtrlNum) {
        // Does nothing when no handler is registered for tranId, for example after it was removed
        // on completion.
        PagedTransactionHandlerInstance handler = getTransactionHandler(tranId);
        if (handler != null)
            handler.onSuccess(context, jsi, ctrlNum, oldCtrlNum);
    }

    /**
     * Removes the handler registered for {@code tranId}, if any.
     *
     * @param tranId The ID of the transaction whose handler should be removed.
     */
    public static void removeInstance(String tranId) {
        // Called by the status callback on error statuses, so a partly collected transaction does
        // not stay in the map.
        PagedTransactionHandlerInstance handler = getTransactionHandler(tranId);
        if (handler != null)
            handler.removeInstance();
    }

    /**
     * Retrieves the old control number passed into Java for the PT JSON sent back successfully
     *
     * @param body The request body as JSON.
     * @return The old control number, or -1 if it could not be read.
     */
    public static int parseOldCtrlNum(String body) {
        // Stays -1 when the body is not JSON or its transCtrlNum is absent or cannot be read as a
        // number.
        int oldCtrlNum = -1;
        try {
            JSONObject requestPT = new JSONObject(body);
            // The 7000 handler treats an old control number of 0 as a full resync.
            oldCtrlNum = requestPT.optInt("transCtrlNum", -1);
        } catch (JSONException e) {
            LogUtil.w("PagedTransactionHandlerInstance7000#handlePageImpl", "Unable to parse old control number: " +
                    e.getMessage(), EldeVexApplication.getContext());
        }
        return oldCtrlNum;
    }

    /**
     * See {@link PagedTransactionHandlerInstance}.
     */
    private static HashMap<String, PagedTransactionHandlerInstance> handlers = new HashMap<String, PagedTransactionHandlerInstance>(4);
}
