/*
 * A WebView subclass set up at construction for JavaScript, file and content access, DOM storage,
 * no caching, no zoom and no scrollbars, on a transparent background. All constructors chain into
 * the four-argument one. That constructor registers an optional JavaScriptInterface, sends page
 * console messages to logcat filtered by LogUtil's minimum level, and installs a
 * CustomWebViewClient that may load the js string after each page finishes. The jsi field is
 * filled through the addJavascriptInterface override, so the interface has to be registered before
 * the client is built, and the constructor keeps that order.
 */
package com.eldevex.core.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.util.DialogUtil;

import java.lang.reflect.Method;

@SuppressWarnings("deprecation")
public class RichWebView extends WebView {
	/**
	 * Holds the first JavaScriptInterface registered on this view. It stays null when none was
	 * given, and the web view client then receives null too.
	 */
	protected JavaScriptInterface jsi;

	public RichWebView(Context context) {
		// Passes an empty script and no interface, so no JavaScript interface is registered.
		this(context, "", null, "");
	}

	public RichWebView(Context context, JavaScriptInterface jsi, final String jsiName) {
		this(context, "", jsi, jsiName);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// On each press the view scrolls one pixel down and straight back, so the scroll position
		// is unchanged when default handling runs.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int temp_ScrollY = getScrollY();
			scrollTo(getScrollX(), getScrollY()+1);
			scrollTo(getScrollX(), temp_ScrollY);
		}
		return super.onTouchEvent(ev);
	}

	@SuppressLint("NewApi")
	public RichWebView(Context context, final String js, JavaScriptInterface jsi, final String jsiName) {
		super(context);

		if (jsi != null) {
			addJavascriptInterface(jsi, jsiName);
		}

		WebSettings settings = this.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setAllowFileAccess(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setPluginState(WebSettings.PluginState.ON);
		// API level 11 or higher required
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			settings.setAllowContentAccess(true);
			LogUtil.d("RichWebView#RichWebView", "getAllowContentAccess: " + settings.getAllowContentAccess(), this.getContext());
		} else {
			// Try using reflection to see if it might work anyway, without
			//   breaking access for all webViews...
			try {
				// getDeclaredMethod finds only methods declared on this exact runtime class. Any
				// failure, including a missing method, is caught and only logged, and construction
				// continues.
				Class<?> webSettings = settings.getClass();
				Method method1 = webSettings.getDeclaredMethod("setAllowContentAccess", boolean.class);
				method1.setAccessible(true);
				method1.invoke(settings, true);
				method1 = webSettings.getDeclaredMethod("getAllowContentAccess");
				method1.setAccessible(true);
				LogUtil.d("RichWebView#RichWebView", "getAllowContentAccess: " + method1.invoke(settings), this.getContext());
			} catch (Exception ex) {
				LogUtil.w("RichWebView#RichWebView", "Cannot set access OK to content URLs.", this.getContext());	
			}
		}
		// These two setters exist from API 16, so older devices skip them.
		if (Build.VERSION.SDK_INT >= 16) {
			settings.setAllowFileAccessFromFileURLs(true);
			settings.setAllowUniversalAccessFromFileURLs(true);
		}
		settings.setDomStorageEnabled(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		this.setBackgroundColor(0);

		this.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				ConsoleMessage.MessageLevel ml = consoleMessage.messageLevel();
				// Thresholds rise with severity: DEBUG needs a minimum of 1 or less, other
				// unlisted levels 2, WARNING 3 and ERROR 4. For example, a minimum of 3 logs only
				// warnings and errors.
				int minLevel = LogUtil.getMinimumLogLevel();
				if (ml == ConsoleMessage.MessageLevel.DEBUG) {
					if (minLevel <= 1) {
						Log.d("RichWebView#onConsoleMessage", consoleMessage.message()
								+ " -- On line --> " + consoleMessage.lineNumber()
								+ " of source ID -->" + consoleMessage.sourceId());
					}
				} else if (ml == ConsoleMessage.MessageLevel.ERROR) {
					if (minLevel <= 4) {
						Log.e("RichWebView#onConsoleMessage", consoleMessage.message()
								+ " -- On line --> " + consoleMessage.lineNumber()
								+ " of source ID -->" + consoleMessage.sourceId());
					}
				} else if (ml == ConsoleMessage.MessageLevel.WARNING) {
					if (minLevel <= 3) {
						Log.w("RichWebView#onConsoleMessage", consoleMessage.message()
								+ " -- On line --> " + consoleMessage.lineNumber()
								+ " of source ID -->" + consoleMessage.sourceId());
					}
				} else {
					if (minLevel <= 2) {
						Log.i("RichWebView#onConsoleMessage", consoleMessage.message()
								+ " -- From line " + consoleMessage.lineNumber() + " of "
								+ consoleMessage.sourceId());
					}
				}
				// Every branch reports the message as handled, even when the level filter drops
				// it.
				return true;
			}
		});

		// By this point addJavascriptInterface has already run, so this.jsi holds the
		// constructor's interface.
		this.setWebViewClient(
				new DialogUtil.CustomWebViewClient(context, this.jsi, "RichWebView") {

					@Override
					public void onPageFinished(WebView view, String url) {
						// Replaces the parent client's onPageFinished without calling super. js
						// goes to loadUrl unchanged, and only when DialogUtil allows sending HTML
						// back.
						if (DialogUtil.shouldSendBackHtml() && !Text.isNull(js)) {
							view.loadUrl(js);
						}
					}
				});

		this.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Consuming every long press keeps the default long-click handling from starting.
				return true;
			}
		});

		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void addJavascriptInterface(Object object, String name) {
		super.addJavascriptInterface(object, name);
		// Only the first JavaScriptInterface is kept. Later ones are still registered with the
		// page but leave jsi unchanged, and other object types never set it.
		if (jsi == null && object instanceof JavaScriptInterface) {
			jsi = (JavaScriptInterface)object;
		}
	}

	protected void overrideUrlLoading(Uri uri, final String url) {
		// uri must carry a scheme, because the scheme is compared with no null check.
		String scheme = uri.getScheme();
		// "ps" and "pss" map to "http" and "https"
		if (scheme.equalsIgnoreCase("ps") || scheme.equalsIgnoreCase("pss")) {
			android.net.Uri.Builder bldr = uri.buildUpon();
			bldr.scheme(scheme.equalsIgnoreCase("ps") ? "http" : "https");
			uri = bldr.build();
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK lets the view start the activity from a context that may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.getContext().startActivity(intent);
	}
}
