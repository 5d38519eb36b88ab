/*
 * Adds the overlay page's own calls to the shared JavaScript bridge. Page calls arrive on a
 * WebView background thread, so the calls that change the overlay window are posted to the main
 * looper through onMainThread. The keyboard calls go straight to CallerIdService. Subclasses
 * supply the hooks for launching, dismiss-with-Home and readiness.
 */
package com.eldevex.core.callerid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.eldevex.core.JavaScriptInterface;

/**
 * The bridge of the caller-ID overlay page, which adds what only that page asks of the native
 * side.
 */
public abstract class OverlayJavaScriptInterface extends JavaScriptInterface {

    public OverlayJavaScriptInterface(Context context, WebView parentWebView) {
        super(context, parentWebView);
    }

    public abstract void enableDismissWithHome();

    public abstract void launchApplication(String packageName);

    public abstract void launchAdUrl(String url);

    public abstract void notifyOnReady();

    /**
     * The page is done with the call, such as once it has been told the call ended: the overlay
     * goes until the next call.
     */
    @JavascriptInterface
    public void hideCallerId() {
        onMainThread(new Runnable() {
            public void run() {
                CallerIdService.hideView();
            }
        });
    }

    /**
     * A dialog over the overlay, as CallerIdDialogView reads it from the JSON; its buttons call
     * back into this page.
     */
    @JavascriptInterface
    public void showDialogOverlay(final String jsonObject) {
        onMainThread(new Runnable() {
            public void run() {
                CallerIdService.showDialogOverlay(jsonObject, OverlayJavaScriptInterface.this);
            }
        });
    }

    /**
     * Unlike the calls that change the window, this runs directly on the page's calling thread.
     */
    @JavascriptInterface
    public void showKeyboard() {
        CallerIdService.showKeyboard();
    }

    @JavascriptInterface
    public void hideKeyboard() {
        CallerIdService.hideKeyboard();
    }

    /**
     * The page lets the overlay take focus, so that it can be typed into, or gives it back.
     */
    @JavascriptInterface
    public void makeFocusable(final boolean flag) {
        onMainThread(new Runnable() {
            public void run() {
                CallerIdService.makeFocusable(flag);
            }
        });
    }

    /**
     * Posting only queues the work, so the page's call returns before the overlay changes.
     */
    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
