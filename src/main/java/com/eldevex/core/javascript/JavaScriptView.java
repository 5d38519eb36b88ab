package com.eldevex.core.javascript;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.R;
import com.eldevex.core.ui.RichWebView;
import com.eldevex.core.ui.ServiceAttachedView;
import com.eldevex.core.util.DialogUtil;
import com.eldevex.core.util.MasterControl;

import java.io.File;

public class JavaScriptView extends ServiceAttachedView {

    /**
     * Empty means the page comes from the app's files directory; otherwise htmlFileName is
     * appended after a slash, so a base X loads X/hiddenWebView.htm.
     */
    public static String urlToLoad = "";

    private String htmlFileName = "hiddenWebView.htm";
    private WebView info;
    /**
     * Read through getIsReady by JavaScriptService before it forwards any callback straight to the
     * page.
     */
    private boolean jsIsReady = false;

    private int layoutResId = 0;
    private CustomJavaScriptInterface javaScriptInterface;

    public class CustomJavaScriptInterface extends JavaScriptInterface {

        private int id = 0;

        public CustomJavaScriptInterface(final Context context, final WebView webview) {
            super(context, webview);
            id = getId();
        }

        @JavascriptInterface
        @Override
        public void timerCB() {
            // The same string as JavaScriptService.TIMER_CALLBACK, sent through the superclass
            // callback path.
            final String input = "timerFiredCB();";
            super.callbackNativeCB(input);
        }

        @JavascriptInterface
        public void onReady() {
            jsIsReady = true;
            JavaScriptService.toDoOnReady();
        }
    }

    public JavaScriptView(final JavaScriptService javaScriptService, final int layoutResId,
            final int notificationId) {

        super(javaScriptService);
        this.layoutResId = layoutResId;

        inflateView();
        addView();
    }

    public JavaScriptView(final JavaScriptService javaScriptService) {
        this(javaScriptService, R.layout.overlay, 1);
    }

    protected void inflateView() {

        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view as parent, so onInflateView can then add the WebView beside the
        // layout's children.
        inflater.inflate(layoutResId, this);

        onInflateView();
    }

    public JavaScriptService getService() {
        return (JavaScriptService) super.getContext();
    }

    public CustomJavaScriptInterface getJavaScriptInterface() {
        return javaScriptInterface;
    }

    protected WindowManager.LayoutParams layoutParams;

    public int getLayoutGravity() {
        return Gravity.TOP | Gravity.LEFT;
    }

    protected void setupLayoutParams() {
        // A 0x0 window that is neither focusable nor touch-modal, so it takes no input and touches
        // pass through to other windows.
        final int width = 0;
        final int height = 0;
        final int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        final int format = PixelFormat.TRANSLUCENT; // Force a transparent format

        layoutParams = new WindowManager.LayoutParams(width, height,
                WindowManager.LayoutParams.TYPE_PHONE, flags, format);
    }

    protected void onInflateView() {

        final int paddingLeft = 0;
        final int paddingTop = 0;
        final int paddingRight = 0;
        final int paddingBottom = 0;
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        if (info == null) {
            // The interface is built before the WebView exists because the RichWebView constructor
            // needs it; setParentWebView then links the two.
            this.javaScriptInterface = new CustomJavaScriptInterface(this.getContext(), info);
            info = new RichWebView(this.getContext(), this.javaScriptInterface, "Android");
            this.javaScriptInterface.setParentWebView(info);

            ViewGroup.LayoutParams wvlp = info.getLayoutParams();

            // Shrinks the WebView itself to 0x0 to match the empty window it sits in.
            wvlp.width = 0;
            wvlp.height = 0;

            this.setFocusable(false);
            this.setFocusableInTouchMode(false);
            info.setFocusable(false);
            info.setFocusableInTouchMode(false);

            info.setLayoutParams(wvlp);

            info.setWebViewClient(new DialogUtil.CustomWebViewClient(this.getContext(),
                    this.javaScriptInterface, "JavaScriptView.WebViewClient") {
                @Override
                public void onPageFinished(final WebView view, final String url) {
                    // Marks readiness as soon as loading ends, so a pending callback still goes
                    // out if the script never calls onReady.
                    setJsIsReady(true);
                    JavaScriptService.toDoOnReady();
                }

            });
        }

        addView(info);

        setContent();
    }

    protected void addView() {

        setupLayoutParams();
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Attaching happens after the page has started loading; the parent setVisibility is used
        // for GONE because this class overrides it.
        wm.addView(this, layoutParams);

        super.setVisibility(View.GONE);
    }

    public void destroy() {
        // The interface is unregistered before the window goes, so MasterControl stops routing to
        // it.
        if (this.javaScriptInterface != null) {
            MasterControl.unregisterJavaScriptInterface(this.javaScriptInterface);
        }

        removeFromWindowManager();
    }

    protected View animationView() {
        return this;
    }

    public void hide() {
        super.setVisibility(View.GONE);
    }

    public void show() {
        super.setVisibility(View.GONE);
    }

    @Override
    public void setVisibility(final int visibility) {
        // Any visibility request is forced to GONE, keeping the hidden page out of sight.
        super.setVisibility(View.GONE);
    }

    @Override
    public int getGravity() {
        return Gravity.TOP | Gravity.LEFT;
    }

    protected void setContent() {

        if (Text.isNull(urlToLoad)) {
            final File htmlFile = new File(EldeVexApplication.getContext().getFilesDir()
                    .getPath() + "/uiAssets/" + this.htmlFileName);

            if (htmlFile.exists()) {
                info.loadUrl("file://" + htmlFile.getPath());
            } else {
                // Without the local page there is nothing to run, so the owning service stops
                // itself.
                this.getService().stopSelf();
            }
        } else {
            info.loadUrl(urlToLoad.concat("/").concat(htmlFileName));
        }
    }

    public boolean getIsReady() {
        // False until one of the two ready signals arrives.
        return jsIsReady;
    }

    public void setJsIsReady(final boolean jsIsLoaded) {
        this.jsIsReady = jsIsLoaded;
    }
}
