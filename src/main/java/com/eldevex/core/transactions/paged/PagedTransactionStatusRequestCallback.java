/*
 * Interprets the status of each poll for a paged transaction and decides which page, if any, to
 * ask for next. Status 1 waits the server-given interval and returns the same page, or reports an
 * error once tries has gone negative. Status 3 hands the page to PagedTransactionHandler with the
 * type given at construction and returns the following page while more are expected. Statuses 0
 * and 2 forward the callback object to JavaScript and drop the transaction's handler, and every
 * path other than a retry or a further page returns -1.
 */
package com.eldevex.core.transactions.paged;

import android.content.Context;

import com.eldevex.common.model.TransactionResponse;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.transactions.TransactionStatusRequestCallback;

import org.json.JSONObject;

/**
 * Uses typed {@link PagedTransactionHandler.PagedTransactionHandlerInstance} implementations to handle paged transactions
 */
public class PagedTransactionStatusRequestCallback extends TransactionStatusRequestCallback {

    /**
     * Passed to PagedTransactionHandler.handlePage to choose the handler subclass; only 1000 and
     * 7000 create one.
     */
    private int type = -1;

    public PagedTransactionStatusRequestCallback(int type) {
        super();
        this.type = type;
    }

    @Override
    protected int handleTransactionStatus(TransactionResponse transactionResponse,
            JSONObject callbackObject, JavaScriptInterface javaScriptInterface,
            String isCallerId, String callId, String body, String tranId, int tries, int page,
            Context context) {
        // Status 0 is logged as an error; the stored handler is dropped and the callback object
        // goes to JavaScript unchanged.
        if (transactionResponse.getTransactionStatus() == 0) {
            LogUtil.e(
                    "PagedTransactionStatusRequestCallback#invokePagedTransactionStatusRequestCallback",
                    "This transaction should not have been given at this stage. Transaction Status:  " +
                            transactionResponse.getTransactionStatus(), context);
            PagedTransactionHandler.removeInstance(tranId);
            javaScriptInterface.sendWSRequestCB(callbackObject);
            return -1;
        } else if (transactionResponse.getTransactionStatus() == 1) {
            // A negative tries count means no retries remain: the callback object gets an
            // exceptionText, is sent to JavaScript, and the method falls through to return -1.
            if (tries < 0) {
                // set error
                try {
                    callbackObject.put("exceptionText",
                            "Number of attempts reached for this transaction");
                    javaScriptInterface.sendWSRequestCB(callbackObject);
                    PagedTransactionHandler.removeInstance(tranId);
                    LogUtil.w(
                            "PagedTransactionStatusRequestCallback#invokePagedTransactionStatusRequestCallback",
                            "Number of attempts for transaction reached", context);
                } catch (Exception exc) {
                    LogUtil.e(
                            "PagedTransactionStatusRequestCallback#invokePagedTransactionStatusRequestCallback",
                            "Error creating error callback JSON", context);
                    exc.printStackTrace();
                }
            } else {
                // sleep for given length
                int waitTime = Integer.parseInt(transactionResponse.getWaitInterval());
                LogUtil.i(
                        "PagedTransactionStatusRequestCallback#invokePagedTransactionStatusRequestCallback",
                        "The transaction is still pending. Sleeping web request thread for " +
                                waitTime + "ms", context);
                // Stays -1 if the sleep is interrupted, so an interrupted wait returns -1 rather
                // than the page to retry.
                int pageNum = -1;
                try {
                    Thread.sleep(waitTime);
                    LogUtil.d("PagedTransactionStatusRequestCallback#handleTransactionStatus",
                            "Returning page: " + page, context);
                    pageNum = page;
                } catch (final Throwable t) {
                    LogUtil.e(
                            "PagedTransactionStatusRequestCallback#invokePagedTransactionStatusRequestCallback",
                            "Unable to sleep thread while waiting to send transaction status inquiry",
                            context);
                    t.printStackTrace();
                }
                return pageNum;
            }
        } else if (transactionResponse.getTransactionStatus() == 2) {
            // Status 2 is a failed transaction: the callback is sent on as is, and the handler is
            // removed so a later transaction with the same ID gets a fresh one.
            javaScriptInterface.sendWSRequestCB(callbackObject);
            PagedTransactionHandler.removeInstance(tranId);
            LogUtil.w(
                    "PagedTransactionStatusRequestCallback#invokePagedTransactionStatusRequestCallback",
                    "Failed transaction", context);
        } else if (transactionResponse.getTransactionStatus() == 3) {
            // A true result from handlePage means the page was stored and more are expected, so
            // page + 1 is returned; the last page, an empty reply or an error returns -1, and the
            // handler has already been removed by then.
            LogUtil.i(
                    "PagedTransactionStatusRequestCallback#invokePagedTransactionStatusRequestCallback",
                    "Successful transaction", context);
            // construct the handler and run the process
            if (PagedTransactionHandler.handlePage(type, tranId, callbackObject, body,
                    javaScriptInterface, transactionResponse, page, context))
                return page + 1;
        } else {
            LogUtil.w(
                    "PagedTransactionStatusRequestCallback#invokePagedTransactionStatusRequestCallback",
                    "Invalid transaction status: " + transactionResponse.getTransactionStatus(), context);
        }
        return -1;
    }
}
