/*
 * Shows web content in a single full-screen dialog that is shared across the app and held in
 * static fields. The two create methods set the mode flag, build the dialog and its web view on
 * demand, register the web view with the application's JavaScript bridge, and then load either a
 * URL or an HTML string. The mode flag later decides what Back sends to the page and whether the
 * stored script runs when a page finishes. Dismissing unregisters the web view and clears both
 * fields, so the next create builds fresh ones. The nested web view client decides which links
 * stay in the web view and reports load errors to the bridge.
 */
package com.eldevex.core.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.service.preference.PreferenceService;

import org.json.JSONObject;

public class DialogUtil {
	public static final String SHOW_DIALOG_INTENT = "SHOW_RICH_DIALOG";
	public static final String EXTRA_HTML = "html";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_SCRIPT = "script";
	/**
	 * Dialog and web view are created together and reset together, so after a dismiss both are
	 * null.
	 */
	private static Dialog dialog;
	private static WebView webView;
	/**
	 * True after a URL load and false after an HTML load; it is read by Back handling and by the
	 * page-finished hook.
	 */
	private static boolean usingUrl = false;
	/**
	 * Script run by the page-finished hook, and only in URL mode.
	 */
	private static String javaScriptToRun = "";

	public static synchronized Dialog createRichDialogUrl(Context context, String url, String script) {
		if (context == null) {
			return null;
		} else {
			// The flag is set before the frame is built so the dialog's Back handler and the page
			// hook see the current mode.
			usingUrl = true;
			intializeFrame(context);
			((EldeVexApplication) context.getApplicationContext()).getJavaScriptInterface().setDialogWebView(webView);
			webView.clearView();
			webView.loadUrl(url);
			// The page-finished hook reads this field when a page finishes, so it runs the script
			// from the most recent URL call.
			javaScriptToRun = script;
			return dialog;
		}
	}

	public static synchronized Dialog createRichDialogHtml(Context context, String html) {
		if (context == null) {
			return null;
		} else {
			usingUrl = false;
			intializeFrame(context);
			((EldeVexApplication) context.getApplicationContext()).getJavaScriptInterface().setDialogWebView(webView);
			webView.clearView();
			// The base URL points at the app's uiAssets folder under its files directory, so
			// relative links in the HTML resolve to files there.
			webView.loadDataWithBaseURL("file://" + context.getFilesDir().getPath() + "/uiAssets/", html, "text/html", "utf-8", "");
			return dialog;
		}
	}

	/**
	 * Reuses the existing dialog and web view when they are set; a new dialog gets whichever web
	 * view the fields hold at that moment.
	 */
	private static synchronized void intializeFrame(final Context context) {
		if (webView == null) {
			webView = initializeWebView(context);
		}
		if (dialog == null) {
			// The override keeps the static fields in step with the dialog's life, whoever
			// dismisses it.
			dialog = new Dialog(context, android.R.style.Theme_Light) {
				@Override
				public void dismiss() {
					((EldeVexApplication) context.getApplicationContext()).getJavaScriptInterface().setDialogWebView(null);
					super.dismiss();
					DialogUtil.dialog = null;
					DialogUtil.webView = null;
				}

				@Override
				public void onBackPressed() {
					// Reads the web view from the bridge rather than the static field; it is null
					// once the dialog has been dismissed.
					WebView dialogWebView = ((EldeVexApplication) context.getApplicationContext()).getJavaScriptInterface().getDialogWebView();
					if (dialogWebView != null) {
						if (usingUrl) {
							dialogWebView.loadUrl("javascript:window.Android.transferToParent('goBack')");	
						} else {
							dialogWebView.loadUrl("javascript:dialogClicked('Cancel')");
						}
					}
					// Runs after the page has been told about Back, then the default dialog
					// handling applies.
					super.onBackPressed();
				}
			};
			// Must come before content is added to the window, as Android rejects feature requests
			// after that.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Window window = dialog.getWindow();
			// A colour value of 0 is fully transparent, so only the web view's content is visible.
			window.setBackgroundDrawable(new ColorDrawable(0));
			WindowManager.LayoutParams wlp = window.getAttributes();
			wlp.height = WindowManager.LayoutParams.FILL_PARENT;
			wlp.width = WindowManager.LayoutParams.FILL_PARENT;
			wlp.gravity = Gravity.CENTER_HORIZONTAL;
			window.setAttributes(wlp);
			// The same web view instance is attached here; a new one is built only after a dismiss
			// has cleared the field.
			dialog.addContentView(webView, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
		}
	}

	public static synchronized void dismiss() {
		if (dialog != null) {
			// Goes through the overridden dismiss, which already clears the fields; the
			// assignments below repeat that.
			dialog.dismiss();
			dialog = null;
			webView = null;
		}
	}

	/**
	 * True when the dialog was last loaded from a URL.
	 */
	public static synchronized boolean shouldSendBackHtml() {
		return usingUrl;
	}

	public static synchronized Dialog getRichDialog() {
		return dialog;
	}
	
    public static synchronized WebView initializeWebView(Context context) {
        WebView childView = new WebView(context) {
			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				//on touch down, nudge the scroll position by one pixel and restore it
				final int action = ev.getAction();
				if(action == MotionEvent.ACTION_DOWN){
					final int y = getScrollY();
					scrollTo(getScrollX(), getScrollY()+1);
					scrollTo(getScrollX(), y);
				}
				// The scroll position ends where it started, and the event is still passed on to
				// normal handling.
				return super.onTouchEvent(ev);
			}
		};
		JavaScriptInterface jsi = ((EldeVexApplication) context.getApplicationContext()).getJavaScriptInterface();
		childView.getSettings().setJavaScriptEnabled(true);
		childView.getSettings().setLoadsImagesAutomatically(true);
		childView.getSettings().setAllowFileAccess(true);
		childView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		childView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// Appends a subfolder to the current database path so this view's web databases are kept
		// apart.
		childView.getSettings().setDatabasePath(childView.getSettings().getDatabasePath() + "childView/");
		childView.getSettings().setSaveFormData(false);
		childView.getSettings().setSavePassword(false);
		// Pages reach the bridge as window.Android, which is the object the Back handler calls in
		// URL mode.
		childView.addJavascriptInterface(jsi, "Android");
		childView.setHorizontalScrollBarEnabled(false);
		childView.setVerticalScrollBarEnabled(false);
		// Transparent, so the dialog's transparent window shows through where the page draws
		// nothing.
		childView.setBackgroundColor(0x00000000);
		childView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage cm) {
				ConsoleMessage.MessageLevel messageLevel = cm.messageLevel();
				// A level is logged only when the minimum is at or below its threshold: debug 1,
				// other levels 2, warning 3, error 4. For example, a minimum of 3 logs only
				// warnings and errors.
				int min = LogUtil.getMinimumLogLevel();
				
				if (messageLevel == ConsoleMessage.MessageLevel.DEBUG) {
					if (min  <= 1) {
						Log.d("DialogWebView#onConsoleMessage", cm.message() + " -- On line --> " + cm.lineNumber() + " of source ID -->" + cm.sourceId());
					}
				} else if (messageLevel == ConsoleMessage.MessageLevel.ERROR) {
					if (min  <= 4) {
						Log.e("DialogWebView#onConsoleMessage", cm.message() + " -- On line --> " + cm.lineNumber() + " of source ID -->" + cm.sourceId());
					}
				} else if (messageLevel == ConsoleMessage.MessageLevel.WARNING) {
					if (min <= 3) {
						Log.w("DialogWebView#onConsoleMessage", cm.message() + " -- On line --> " + cm.lineNumber() + " of source ID -->" + cm.sourceId());
					}
				} else {
					if (min <= 2) {
						Log.i("DialogWebView#onConsoleMessage", cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId() );
					}
				}				
				// Returning true marks the message as handled, so the web view does not log it
				// again itself.
				return true;
			}
		});
		childView.setWebViewClient(new CustomWebViewClient(context, jsi, "DialogUtil") {
			@Override
			public void onPageFinished(WebView view, String url) {
				//Only runs for dialogs loaded from a URL
				if (DialogUtil.shouldSendBackHtml() && !Text.isNull(javaScriptToRun)) {
					view.loadUrl(javaScriptToRun);
				}
			}
		});
		//disable long click events in the dialog
		childView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Consuming the long click stops the web view's default long-press behaviour.
				return true;
			}
		});
		childView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
		return childView;
	}

    public static class CustomWebViewClient extends WebViewClient{
    	private Context context;
    	private String tag;
    	private JavaScriptInterface jsi;
    	
    	public CustomWebViewClient(Context context, String tag) {
    		this(context, ((EldeVexApplication) context.getApplicationContext()).getJavaScriptInterface(), tag);
    	}
    	
    	public CustomWebViewClient(Context context, JavaScriptInterface jsi, String tag) {
    		this.context = context;
    		this.tag = tag;
    		this.jsi = jsi;
    	}

    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		// Loads in the web view only https, file, content, and http URLs that begin with the
    		// domain URL. For example, a plain http link to another host goes to an external app.
    		Uri uri = Uri.parse(url);
    		String scheme = uri.getScheme();
    		//schemes other than http, https, file and content are not loaded
    		//in the WebView, they are opened externally; so are plain http pages
    		//that are not the app's backend's, as the WebView has the JavaScript bridge
    		if((!scheme.equalsIgnoreCase("http") || !url.startsWith(PreferenceService.getDomainUrl(context))) && !scheme.equalsIgnoreCase("https") && !scheme.equalsIgnoreCase("file") && !scheme.equalsIgnoreCase("content")){
    			// Custom ps and pss schemes become http and https before being handed to an
    			// external viewer.
    			if (scheme.equalsIgnoreCase("ps") || scheme.equalsIgnoreCase("pss")) {
    				//map ps/pss to http/https urls
    				Uri.Builder builder = uri.buildUpon();
    				builder.scheme(scheme.equalsIgnoreCase("ps") ? "http" : "https");
    				uri = builder.build();
    			}
    			Intent i = new Intent(Intent.ACTION_VIEW, uri);  
    			// The new-task flag is needed because the context may not be an activity.
    			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			context.startActivity(i);
    			// Returning true stops the web view from loading the URL itself.
    			return true;
    		}
    		return false;
    	}
    	
    	@Override
    	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
    		try{
    			JSONObject errorJSONObject = new JSONObject();
    			errorJSONObject.put("errorCode", errorCode);
    			errorJSONObject.put("errorDescription", description);
    			errorJSONObject.put("failingUrl", failingUrl);
    			// Errors are reported through the bridge only when one was supplied; otherwise the
    			// error is dropped.
    			if(jsi != null){
    				jsi.callbackOnWebViewError(errorJSONObject);
    			}
    		}catch(Exception e){
    			// Reached if building the JSON or the bridge callback throws; the error is only
    			// logged.
    			LogUtil.e(tag + "#onReceivedError", "Error creating JSON to report webview error", context);
    			e.printStackTrace();
    		}
    	}
    }
}
