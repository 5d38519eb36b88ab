/*
 * Extends RichWebView with a ready flag that the overlay page sets and another thread polls.
 */
package com.eldevex.core.callerid;

import android.content.Context;

import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.ui.RichWebView;

/**
 * The overlay's WebView, with a flag that its page sets once it is ready. The flag is polled
 * from a worker thread.
 */
public class OverlayRichWebView extends RichWebView {

    /**
     * The field is volatile, so a write on one thread is seen by the polling thread without
     * locking.
     */
    private volatile boolean ready = false;

    public OverlayRichWebView(Context context, JavaScriptInterface jsi, String jsiName) {
        super(context, jsi, jsiName);
    }

    public boolean getReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
