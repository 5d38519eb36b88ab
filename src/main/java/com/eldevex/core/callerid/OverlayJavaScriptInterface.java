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
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                CallerIdService.hideView();
            }
        });
    }
}
