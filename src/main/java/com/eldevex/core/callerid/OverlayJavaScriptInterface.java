package com.eldevex.core.callerid;

import android.content.Context;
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
}
