/*
 * Builds and shows toasts for call screening and caller ID, including rich toasts rendered from
 * HTML in a WebView. The rich path keeps one static WebView: prepareToast creates it once and
 * wraps it in a RelativeLayout, and showRichToast reuses that wrapper as the toast view. For that
 * reason prepareToast must run before the wrapper is read, and showRichToast does this itself
 * while the field is null. showRichToastFromFile reads a file into a string and hands it to
 * showRichToast, and clearWebViewCache acts on the same shared WebView.
 */
package com.eldevex.core.util;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevex.common.util.LogUtil;
import com.eldevex.core.R;
import com.eldevex.core.service.preference.PreferenceService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ToastUtil {

    /**
     * Shared rich-toast WebView, null until prepareToast runs. Once set it is never replaced, so
     * its settings and parent layout persist across calls, and it keeps the Context of the first
     * caller.
     */
    private static WebView webView;

    /**
     * <p>This will only display a toast if we specifically want it.</p>
     */
    public static void showCallBlockedToast(final Context context) {
        Toast toast = new Toast(context);

        WebView web = new WebView(context);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setLoadsImagesAutomatically(true);
        web.getSettings().setAllowFileAccess(true);
        boolean isNull = true;// while true, the toast is never shown
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setView(web);
        toast.setDuration(Toast.LENGTH_LONG);
        if (!isNull) {
            toast.show();
        }
    }

    /**
     * Passes a fixed repeat count of 3 to showCallScreenToast, so the text is queued as three
     * back-to-back short toasts; showLength is not read here.
     */
    public static void showCidToast(String toastText, Context context, int showLength) {
        showCallScreenToast(toastText, context, 3);
    }

    /**
     * Inflates the caller ID layout once, fills its icon and text, then queues showLength short
     * toasts that all use this same view, so the display time grows with the count. For example, 2
     * gives two consecutive LENGTH_SHORT toasts, and 0 or less shows nothing.
     */
    public static void showCallScreenToast(String toastText, Context context, int showLength) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View customToastView = inflater.inflate(R.layout.caller_id_toast, null);

        ImageView icon = (ImageView) customToastView.findViewById(R.id.toastIcon);
        icon.setImageResource(R.drawable.main_icon);

        TextView message = (TextView) customToastView.findViewById(R.id.toastText);
        message.setText(toastText);

        Toast toast = null;

        int len = showLength;
        for (int i = 0; i < len; i++) {
            // makeText supplies the short duration; its default text view is discarded when
            // setView installs the custom layout below.
            toast = Toast.makeText(context, toastText, Toast.LENGTH_SHORT);

            toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);

            toast.setView(customToastView);
            toast.show();
        }
    }

    /**
     * Instance method that loads the caller ID template URL from preferences into the WebView of
     * the inflated layout. That local webView is separate from the static field, and the toast
     * keeps the default duration.
     */
    public void showCallerIdToast(Context context) {
        LayoutInflater inflator = LayoutInflater.from(context);
        Toast cidToast = new Toast(context);

        View mCidToastView = inflator.inflate(R.layout.caller_id_toast_webview, null);
        WebView webView = (WebView) mCidToastView.findViewById(R.id.CID_Toast_WebView);
        String CID_TOAST_URL = PreferenceService.getCallerIdToastTemplate(context);
        webView.loadUrl(CID_TOAST_URL);
        cidToast.setView(mCidToastView);
        cidToast.show();
    }


    public static void showRichToast(final Context context, final String html, final int gravity) {
        // Creates the shared WebView and its RelativeLayout wrapper on first use; the wrapper
        // taken below comes from here.
        if (webView == null) {
            prepareToast(context);
        }

        // Map custom gravity codes to Toast gravity codes
        int cGravity = 0;
        // Code 1 maps to TOP, 2 to CENTER and 3 to BOTTOM. Any other code leaves 0, so only
        // CENTER_HORIZONTAL applies; gravity 3, for example, yields BOTTOM | CENTER_HORIZONTAL.
        if (gravity == 1) {
            cGravity = Gravity.TOP;
        } else if (gravity == 2) {
            cGravity = Gravity.CENTER;
        } else if (gravity == 3) {
            cGravity = Gravity.BOTTOM;
        }

        Toast toast = new Toast(context);

        // The base URL is the uiAssets folder in the app's files directory, so relative paths in
        // the HTML resolve to files stored there.
        final String location = "file://" + context.getFilesDir().getPath() + "/uiAssets/";
        webView.loadDataWithBaseURL(location, html, "text/html", "utf-8", null);
        // JavaScript is switched off after the load call. Because prepareToast configures the
        // WebView only once, JavaScript stays off for every later rich toast.
        webView.getSettings().setJavaScriptEnabled(false);
        toast.setGravity(cGravity | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.getView();
        // The toast shows the RelativeLayout built in prepareToast, which already holds the
        // WebView as its child.
        toast.setView((RelativeLayout) webView.getParent());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Lines are joined with newline separators and no trailing newline, so lines a and b become a,
     * newline, b. If the file is missing or reading throws, the content stays empty and an empty
     * rich toast is still shown.
     */
    public static void showRichToastFromFile(Context context, String file, int gravity) {
        File toastFile = new File(file);
        String toastContent = "";
        try {
            if (toastFile.exists()) {
                BufferedReader br = new BufferedReader(new FileReader(toastFile));
                StringBuilder sb = new StringBuilder();
                String line = br.readLine();

                while (line != null) {
                    sb.append(line);
                    line = br.readLine();
                    if (line != null) sb.append('\n');
                }
                br.close();
                toastContent = sb.toString();
            } else {
                LogUtil.e("ToastUtil#showRichToastFromFile", "Can't find the toast file!", context);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        showRichToast(context, toastContent, gravity);
    }

    /**
     * Configures the WebView only on the first call and returns the same instance afterwards. Only
     * http, https and file links navigate inside it, and it sits in a wrap-content RelativeLayout
     * so that showRichToast can use getParent as the toast view.
     */
    public static WebView prepareToast(final Context context) {
        if (webView == null) {
            webView = new WebView(context);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.setBackgroundColor(0x00000000);  // Set transparency for background
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Only http, https and file links are loaded inside this WebView.
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();
                    if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https") || scheme.equalsIgnoreCase("file"))
                        return false; // Let this webView load links.
                    else return true; // Other schemes are not loaded.
                }
            });
            RelativeLayout wrap = new RelativeLayout(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            wrap.setLayoutParams(lp);
            wrap.addView(webView);
        }
        return webView;
    }

    /**
     * Clears the cache of the shared rich toast WebView.
     * Call using <code>ToastUtil.clearWebViewCache() </code>
     */
    public static void clearWebViewCache() {
        // Does nothing before any rich toast has been prepared. Passing true also removes the
        // disk-cached files, not only the in-memory cache.
        if (webView != null) {
            webView.clearCache(true);
        }
    }
}
