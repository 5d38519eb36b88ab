/*
 * Shows caller-ID details in an overlay window added through the window manager, whose content is
 * a web page loaded with a query string built from the last incoming call. On each incoming call
 * the current web view gets the new number pushed into its already loaded page by a javascript:
 * URL and is shown, while a second web view is built to preload the page; the next call swaps that
 * preloaded view in. Content arrives in two stages: a quick query with only number, device id and
 * locale, then a background thread that waits for the page to report ready, looks up the contact
 * and posts a fuller query. In windowed mode the overlay can be dragged, is clamped to the display
 * and its position is saved; in full-screen mode a press instead dismisses dialog child views. The
 * info reference is read and swapped under infoLock, and static flags shared by all instances pick
 * full screen, preloading and the page base URL.
 */
package com.eldevex.core.callerid;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileDevice;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.R;
import com.eldevex.core.service.json.JSONObjectEscaper;
import com.eldevex.core.service.preference.PreferenceService;
import com.eldevex.core.util.CallerIdUtil;
import com.eldevex.core.util.ContactUtil;
import com.eldevex.core.util.GoogleAnalyticsUtil;
import com.eldevex.core.util.PreferenceServiceUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class CallerIdViewV2 extends OverlayView
{
	/**
	 * Shared by all instances; when true the window is full height at 0,0 and focusable, dragging
	 * is off, and setVisibility makes no lock calls.
	 */
	private static boolean useFullScreen = false;
	/**
	 * Resolved once by homePressRunnable when empty and then reused; static, so it outlives any
	 * one overlay instance.
	 */
	private static String currentHomePackage = "";
	
	/**
	 * Used to keep track of the child view's, such as the block/report view, and contacts view
	 */
	private List<CallerIdDialogView> allViews;
	
	public static void setUseFullScreen(final boolean toUse) { useFullScreen = toUse; }
	public static boolean getUseFullScreen() { return useFullScreen; }
	
	private ActivityManager am;
	
	/**
	 * Guards the info reference, which is read from background threads and replaced on the main
	 * thread by swapInNextView.
	 */
	private final Object infoLock = new Object();
	/**
	 * WebView containing the actual view. 
	 */
	private OverlayRichWebView info, nextInfo;
	/**
	 * Reads under the lock so a caller on another thread sees the most recently swapped-in web
	 * view.
	 */
	public OverlayRichWebView getInfo() { synchronized(infoLock) { return info; } }
	
	private LinearLayout infoLayout = null;
	
	/**
	 * Base URL for the page; when Text.isNull is true for it, updateCallScreen loads the HTML file
	 * from the app's files directory instead.
	 */
	public static String urlToLoad;
	
	/**
	 * Offsets from the window origin to the raw touch point, taken on press; for a press at raw
	 * (300,500) with the window at (50,200) they are (250,300), so a move to (320,560) places the
	 * window at (70,260).
	 */
	private int xDelta;
	private int yDelta;
	/**
	 * Visible display frame, fetched lazily by ensureBounds and fetched again while it is null or
	 * has no height.
	 */
	private Rect displaySize;
	
	/**
	 * Read once by load(): if set, the first refresh is skipped and the flag is cleared again.
	 */
	private static boolean preload = false;
        public CallerIdViewV2(CallerIdService service, boolean preload) {
            this(service);
        }
	public static void setPreloading(final boolean isPreloading) { preload = isPreloading; }
	public static boolean getPreloading() { return preload; }
	
	/**
	 * Package that runnable compares with the top task; polling continues while it stays in front.
	 */
	private String phonePackage = "com.android.phone";
	/**
	 * Milliseconds between foreground-task polls; hideDelay is the pause before hiding once the
	 * phone package has left the front.
	 */
	private int delay = 100;
	private int hideDelay = 250;
	/**
	 * Bound to the looper of the thread that builds the view, so the delayed runnables and stage
	 * two's final update run there.
	 */
	private final Handler handler = new Handler();

	public CallerIdViewV2(CallerIdService service) {
		this(service, R.layout.overlay, 1);
    }
	
	/**
	 * Makes a long press on the overlay itself follow the same path as one on the web view, then
	 * load() inflates, attaches the window and refreshes unless preloading.
	 */
	public CallerIdViewV2(CallerIdService service, final int layoutResId, final int notificationId) {
		super(service);
            
		    setLongClickable(true);
		    setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) { return onTouchEvent_LongPress(); }
		    });
		    
	        load();
	}
	
	@Override
	public CallerIdService getService() { return (CallerIdService)getContext(); }
	
	@Override
	public int getLayoutGravity() { return Gravity.LEFT | Gravity.TOP; }

	@Override
        protected void setupLayoutParams() { this.setupLayoutParams(getUseFullScreen() ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT); }

        /**
         * Builds full-width window params of the given height; windowed mode takes x and y from
         * preferences and adds FLAG_NOT_FOCUSABLE so key input keeps going to the app behind, and
         * full-screen mode sits at 0,0 and can take focus.
         */
        public void setupLayoutParams(int height) {
            try {
                boolean full = getUseFullScreen();
                // Reset the focus state before the window params are rebuilt
                setIsFocused(false);
                layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,/* width */ height,/* height */
                full ? 0 : PreferenceService.getCallerIdPositionX(getContext()),/* X */
                full ? 0 : PreferenceService.getCallerIdPositionY(getContext()),/* Y */
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | (full ? 0 : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE),
                    PixelFormat.TRANSLUCENT);/* format */
            } catch (Exception e) {
                e.printStackTrace();
            }
    	// LEFT|TOP gravity makes x and y offsets from the top-left corner, which the drag and
    	// clamping arithmetic depends on.
    	layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.gravity = getLayoutGravity();
    }
	/**
	 * Creates the JavaScript interface used by the overlay web views.
	 */
	private JavaScriptInterface setUpJSI()
	{
		// The anonymous subclass overrides the JavaScript callbacks that need this overlay, such
		// as launching apps and URLs through CallerIdActivity and marking the web view ready.
		return new OverlayJavaScriptInterface(getContext(), null)
		{
						@Override
						@JavascriptInterface
						public void callbackCallOffhook(final String number)
						{
							// The JSON is built on a new thread and passed to callbackNativeCB as
							// a call to the page's callOffhookCB function with the escaped object
							// in single quotes.
							new Thread(new Runnable() 
							{
								@Override
								public void run()
								{
									JSONObject lastCallJSON = new JSONObject();
									
									try
									{
										lastCallJSON.put("phone", number);
										
										String s = "callOffhookCB('" + JSONObjectEscaper.jsonObjectToString(lastCallJSON) + "');";
										callbackNativeCB(s);
									}
									catch(Exception e)
									{
										LogUtil.e("CallerIdViewV2.OverlayJavaScriptInterface#callbackCallOffhook", "Error retreiving last incoming call", getContext());
										
										if(PreferenceServiceUtil.shouldAllowManualGAException(getContext()))
											GoogleAnalyticsUtil.trackCaughtException("callbackCallOffhook() " + e.getMessage(), false);
										
										e.printStackTrace();
									}
								}
								
							}).start();
						}
		
						@Override
						@JavascriptInterface
						public void enableDismissWithHome()
						{
							// Only logs; it does not post homePressRunnable.
							LogUtil.d("CallerIdViewV2.OverlayJavaScriptInterface#enableDismissWithHome", "Not actually enabling.", getContext());
						}
		
						@Override
						@JavascriptInterface
						public void launchApplication(final String packageName)
						{
							try
							{
								CallerIdViewV2.this.openApplication(packageName);
							}
							catch(Exception e)
							{
								LogUtil.e("CallerIdViewV2.OverlayJavaScriptInterface#launchApplication", "There was an exception while opening external application.", getContext());
								e.printStackTrace();
							}
						}
		
						@Override
						@JavascriptInterface
						public void launchAdUrl(final String url)
						{
							// Goes through CallerIdActivity with the openAdUrl extra; openUrl has
							// no try/catch, so a failure to start the activity reaches this
							// JavaScript call.
							CallerIdViewV2.this.openUrl(url);
						}
						
						// Setting ready ends the wait loop in setContentStageTwo and makes the
						// next setContent put the real number in its first query.
						@Override
						@JavascriptInterface
						public void notifyOnReady()
						{
							((OverlayRichWebView)getParentWebView()).setReady(true);
						}
						
		};
	}
	private OverlayRichWebView setUpWebView()
	{
			// The web view covers the overlay, so each touch is handled by the page first and then
			// fed to the gesture detector (windowed mode only) and to the overlay's onTouchEvent
			// for dragging; the page's result is returned.
			OverlayRichWebView localInfo = new OverlayRichWebView(getContext(), getJavaScriptInterface(), "Android")
			{
						@Override
						public boolean dispatchTouchEvent(MotionEvent e)
						{
							boolean res = super.dispatchTouchEvent(e);
							if(!getUseFullScreen())
								CallerIdViewV2.this.gd.onTouchEvent(e);
							/*
							 * Forward the touch to the overlay so it can handle dragging
							 */
							CallerIdViewV2.this.onTouchEvent(e);
							return res;
						}
			};
			
			// longPressed lets onTouchEvent_Up later send the matching onLongPress(false) to the
			// page.
			localInfo.setOnLongClickListener(new View.OnLongClickListener() 
			{
					@Override
					public boolean onLongClick(View v)
					{
						longPressed = true;
						return onTouchEvent_LongPress();
					}
					
			});
			ViewGroup.LayoutParams wvlp = (ViewGroup.LayoutParams)localInfo.getLayoutParams();
			wvlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			// Wraps the page in windowed mode and fills the window in full-screen mode, matching
			// the window height chosen in setupLayoutParams.
			wvlp.height = !getUseFullScreen() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
			setFocusable(true);
			setFocusableInTouchMode(true);
			localInfo.setFocusable(true);
			localInfo.setFocusableInTouchMode(true);
			
			localInfo.setLayoutParams(wvlp);
			localInfo.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	
			// Starts blank; the caller-ID page is only loaded later by updateCallScreen.
			localInfo.loadUrl("about:blank");
			return localInfo;
	}
	
	/**
	 * The first incomingCall has no preloaded view yet, so it skips the swap.
	 */
	private boolean first = true;
	
	/**
	 * Transitions the view from the info webview to the next webview, which is loading the new request. Destroys and removes the current
	 * webview.
	 */
	private void swapInNextView()
	{
		if(nextInfo != null)
		{
			// Posted to the main looper because the view hierarchy is changed and the old WebView
			// destroyed.
			runOnUIThread(new Runnable()
			{
				@Override
				public void run()
				{
					synchronized(infoLock)
					{
						infoLayout.removeView(info);
						info.destroy();
						info = nextInfo;
						infoLayout.addView(info);
						// The interface is bound again and pointed at the new view so callbacks
						// such as notifyOnReady mark the view that is now shown.
						info.addJavascriptInterface(getJavaScriptInterface(), "Android");
						getJavaScriptInterface().setParentWebView(nextInfo);
					}
				}
				
			});
			
		}
	}
	
	@Override
	protected void onInflateView()
	{
		setPadding(0, 0, 0, 0);
		// Only the first inflation creates the JS interface and web view; later calls, such as
		// from refreshAfterSizeChange, keep the existing page and mark it loaded.
		if(getInfo() == null)
		{
			synchronized(infoLock)
			{
				setJavaScriptInterface(setUpJSI());
				info = setUpWebView();
				getJavaScriptInterface().setParentWebView(info);
			}
		}
		else
		{
			loaded = true;
		}
		if(infoLayout != null)
		{
			// The old layout is detached and emptied so the web view has no parent before it is
			// added to the new layout, as Android views can only have one parent.
			removeView(infoLayout);
			infoLayout.removeAllViews();
		}
		infoLayout = new LinearLayout(getContext());
		infoLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			!getUseFullScreen() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		infoLayout.addView(getInfo());
		// The cast relies on addView having turned the params into LinearLayout.LayoutParams;
		// height 0 with weight 1 makes the web view take the layout's remaining height.
		LinearLayout.LayoutParams wvlp = (LinearLayout.LayoutParams)getInfo().getLayoutParams();
		wvlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		wvlp.height = 0;
		wvlp.weight = 1.0f;
		getInfo().setLayoutParams(wvlp);
		addView(infoLayout);
	}
	
	/**
	 * Launches the main activity of the given external package.
	 * 
	 * @param packageName
	 */
	private void openApplication(final String packageName)
	{
		try
		{
			// CallerIdActivity hides the overlay, opens the package and shows the overlay again
			// once home is back in front. NEW_TASK is needed because the context is a service.
			Intent i = new Intent(getContext(), CallerIdActivity.class).setAction(CallerIdActivity.openAppAction);
			i.putExtra(CallerIdActivity.openAppPackageName, packageName);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(i);
		}
		catch(Exception e)
		{
			LogUtil.e("CallerIdViewV2#openApplication", "Exception occurred: " + e.getClass().toString() + ": " + e.getMessage(), getContext());
			e.printStackTrace();
		}
	}
	
	private void openUrl(final String url)
	{
		// Same route as openApplication but passes the URL under the openAdUrl extra.
		Intent i = new Intent(getContext(), CallerIdActivity.class).setAction(CallerIdActivity.openAppAction);
		i.putExtra(CallerIdActivity.openAdUrl, url);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(i);
	}
	
	@Override
	protected void addView()
	{
		// The window is attached hidden; in windowed mode GONE also releases the CallerIdUtil lock
		// via setVisibility.
		setupLayoutParams();
		((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).addView(this, layoutParams);
		setVisibility(View.GONE);
	}
	
	@Override
	public void setVisibility(final int visibility)
	{
		// Windowed mode ties the CallerIdUtil lock to visibility: VISIBLE claims it, GONE or
		// INVISIBLE releases it.
		if(!useFullScreen)
		{
			if(visibility == View.VISIBLE)
				CallerIdUtil.claimLock(getContext());
			else if(visibility == View.GONE || visibility == View.INVISIBLE)
				CallerIdUtil.releaseLock();
		}
		super.setVisibility(visibility);
	}
	
	@Override
	protected void load()
	{
		// Inflation comes before adding the window so it has content, and a set preload flag is
		// consumed here instead of refreshing.
		inflateView();
		addView();
		if(!getPreloading())
			refresh();
		else
			setPreloading(false);
	}
	
	@Override
	protected void unload()
	{
		removeFromWindowManager();
		removeAllDialogs();
		removeAllViews();
	}
	
	/**
	 * Add a dialog child view
	 * 
	 * @param dialog
	 *          - CallerIdDialogView to add
	 * @return boolean value of successful addition
	 */
	protected boolean addDialog(CallerIdDialogView dialog)
	{
		// Created lazily because removeAllDialogs sets the list to null.
		if(allViews == null)
			allViews = new ArrayList<CallerIdDialogView>();
		
		return allViews.add(dialog);
	}
	
	/**
	 * Remove a specific dialog child view
	 * 
	 * @param d
	 *          - dialog to remove
	 */
	protected void removeDialogView(CallerIdDialogView d)
	{
		// The dialog leaves the window manager even if it is not tracked in the list.
		d.removeFromWindowManager();
		if(allViews != null && allViews.contains(d))
			allViews.remove(d);
	}
	
	/**
	 * Remove all dialog child views
	 * 
	 * @return boolean value of success
	 */
	protected boolean removeAllDialogs()
	{
		// Returns true only when at least one tracked dialog was removed; the list is dropped
		// either way.
		boolean ret = false;
		if(allViews != null && allViews.size() > 0)
		{
			for(CallerIdDialogView d : allViews)
				d.removeFromWindowManager();
			
			allViews.clear();
			ret = true;
		}
		allViews = null;
		return ret;
	}
	
	@Override
	public void destroy()
	{
		super.destroy();
	}
	
	@Override
	public void refresh()
	{
		// Making the view visible first claims the lock in windowed mode, then the current
		// layoutParams are pushed to the window.
		setVisibility(View.VISIBLE);
		refreshViews();
	}
	
	@Override
	public boolean isVisible() { return true; }
	
	@Override
	public void hide()
	{
		super.hide();
		removeAllDialogs();
	}
	/**
	 * Polls the top task every delay ms until the home launcher's package is in front, then hides
	 * the overlay; setContent cancels it.
	 */
	private final Runnable homePressRunnable = new Runnable()
	{
		
		@Override
		public void run()
		{
			if(am == null)
				am = (ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);
			// Only the first running task is looked at, and its top activity is compared with the
			// home package.
			ActivityManager.RunningTaskInfo rti = am.getRunningTasks(1).get(0);
			if(TextUtils.isEmpty(currentHomePackage))
			{
				/* Get the current home activity. */
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				// The home package is resolved from the default handler of the MAIN/HOME intent
				// and cached in currentHomePackage.
				ResolveInfo resolveInfo = getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
				currentHomePackage = resolveInfo.activityInfo.packageName;
			}
			boolean b = rti.topActivity.getPackageName().equals(currentHomePackage);
			if(b)
			{
				/* Dismiss the call screen */
				hide();
				handler.removeCallbacks(this);
			}
			else
			{
				handler.postDelayed(this, delay);
			}
		}
		
	};
	public void hideDelayed() {}
	
	/**
	 * Polls every delay ms while the phone package is in front; once another package is on top,
	 * polling stops and the overlay hides after hideDelay ms.
	 */
	private final Runnable runnable = new Runnable()
	{
		
		@Override
		public void run()
		{
			if(am == null)
				am = (ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.RunningTaskInfo rti = am.getRunningTasks(1).get(0);
			boolean b = com.eldevex.common.sdk.org.metova.mobile.util.text.Text.equals(rti.topActivity.getPackageName(), phonePackage);
			if(!b)
			{
				handler.removeCallbacks(this);
				handler.postDelayed(new Runnable()
				{
					
					@Override
					public void run()
					{
						hide();
					}
					
				}, hideDelay);
			}
			else
				handler.postDelayed(this, delay);
		}
		
	};
	
	@Override
	public void show()
	{
		super.show();
	}
	
	@Override
	protected void onTouchEvent_Press(MotionEvent event)
	{
		/*
		 * Dismiss any open dialogs
		 */
			if(getUseFullScreen())
			{
				// In full-screen mode a press only dismisses the dialog child views; there is no
				// dragging.
				removeAllDialogs();
			}
			else
			{
				// Clamping first means the offsets are taken from the position the window will
				// actually have.
				ensureBounds();
				xDelta =(int)event.getRawX() - layoutParams.x;
				yDelta =(int)event.getRawY() - layoutParams.y;
			}
	}
	
	@Override
	protected void onTouchEvent_Up(MotionEvent event)
	{
		if(!getUseFullScreen())
		{
			// The final position is clamped and then saved, so the next setupLayoutParams reopens
			// the overlay where it was dropped.
			ensureBounds();
			/*
			 * This is to make sure the close event is called on the js object
			 */
			if(longPressed)
			{
				getJavaScriptInterface().onLongPress(false);
				longPressed = false;
			}
			PreferenceService.setCallerIdPositionX(layoutParams.x, getContext());
			PreferenceService.setCallerIdPositionY(layoutParams.y, getContext());
		}
	}
	
	@Override
	public boolean onTouchEvent_LongPress()
	{
		if(!getUseFullScreen())
		{
			longPressed = true;
			getJavaScriptInterface().onLongPress(true);
		}
		// Returning true consumes the long click, so no normal click follows it.
		return true;
	}
	
	@Override
	protected void onTouchEvent_Move(MotionEvent event)
	{
		if(!getUseFullScreen())
		{
			// New origin is the raw touch point minus the offset taken on press, so the grab point
			// stays under the finger.
			layoutParams.x =(int)event.getRawX() - xDelta;
			layoutParams.y =(int)event.getRawY() - yDelta;
			ensureBounds();
		}
	}
	
	@Override
	protected void onTouchEvent_Outside(MotionEvent event)
	{
		if(!getUseFullScreen())
		{
			// A touch outside the windowed overlay gives focus back and hides the keyboard.
			makeFocusable(false);
		}
	}
	
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event)
	{
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			// Acting only on ACTION_DOWN gives one goBack per press rather than one for down and
			// one for up; the event still goes on to super.
			if(event.getAction() == KeyEvent.ACTION_DOWN)
			{
				if(getJavaScriptInterface() != null)
				{
					getJavaScriptInterface().goBack();
				}
			}
		}
		return super.dispatchKeyEventPreIme(event);
	}
	
	@Override
	public int getGravity() { return Gravity.LEFT | Gravity.TOP; }

    @Override
    protected void setContent(boolean isAlreadyShowing) {
        // Uses the static preload flag and the web view currently shown.
        setContent(isAlreadyShowing, preload, getInfo());
    }

    protected void setContent(boolean isAlreadyShowing, final boolean preload, final OverlayRichWebView view) {
	    // Both foreground pollers are cancelled so none from an earlier call hides the new
	    // content.
	    handler.removeCallbacks(homePressRunnable);
	    handler.removeCallbacks(runnable);
	    
	    // Each value is URI-encoded before it is put in the query string.
	    String phone = encodeURIComponent(PreferenceService.getLastIncomingCall(getContext()));
	    String pin = encodeURIComponent(MobileDevice.instance().getDeviceId(getContext()));
	    String locale = encodeURIComponent(Locale.getDefault().toString());

	    String queryString;
	    if(preload)
	    {
			// Preload puts the literal "preload" in the phone field and has no second stage.
			queryString = makeQueryString("preload", "", "", pin, "", locale, "", "", 0);
			updateCallScreen(queryString, isAlreadyShowing, view);
	    }
	    else
	    {
	    	    boolean interimReady = view.getReady();

	        // A page that already reported ready gets the number at once; otherwise it gets the
	        // preload query and stage two adds the number after notifyOnReady.
	        if(interimReady)
	        	queryString = makeQueryString(phone, "", "", pin, "", locale, "", "", 0);
	        else
	        	queryString = makeQueryString("preload", "", "", pin, "", locale, "", "", 0);
	    
	        updateCallScreen(queryString, isAlreadyShowing, view);
	        
	        setContentStageTwo(phone, pin, locale, "", view, interimReady);
	    }
	}
	
	/**
	 * Runs on a new thread; on timeout or interrupt it returns without loading the number or
	 * contact details.
	 */
	private void setContentStageTwo(final String phone, final String pin, final String locale, final String adData, final OverlayRichWebView view, final boolean interimReady)
	{
		/*
		 * Waits for up to 5 seconds for the view to become ready before loading the full info.
		 * Sleeps for 10 milliseconds each check.
		 */
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				int waitLimit = 500;
				int waitInterval = 10;
				int i = 0;

				while(!view.getReady())
				{
					if(i < waitLimit)
					{
						i++;
						try
						{
							Thread.sleep(waitInterval);
						}
						catch(InterruptedException e)
						{
							return;
						}
					}
					else
					{
						LogUtil.w("CallerIdViewV2#setContentStageTwo()", "Waited too long to finish loading, stopping.", getContext());
						return;
					}
				}
				
				if(!interimReady)
				{
					// This local handler posts to the main looper; it lives only inside this
					// block, so the later post uses the instance handler.
					Handler handler = new Handler(getContext().getMainLooper());
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							updateCallScreen(makeQueryString(phone, "", "", pin, "", locale, "", adData, 0), true, view);
						}
						
					});
				} // else already loaded static screen and showed it
					String rawPhone;
					try
					{
						// phone arrives URL-encoded from setContent, so it is decoded for the
						// contact lookup, for example "%2B15551234" becomes "+15551234".
						rawPhone = URLDecoder.decode(phone, "UTF-8");
					}
					catch(UnsupportedEncodingException e)
					{
						rawPhone = phone;
					}
					String[] nameId = ContactUtil.getContactNameAndIdByNumber(getContext().getContentResolver(), rawPhone);
					// The array is read as 0 name, 1 contact id, 2 photo id, 3 lookup key, each
					// encoded for the query string.
					final String lookupKey = encodeURIComponent(nameId[3]);
					final String name = encodeURIComponent(nameId[0]);
					final String id = encodeURIComponent(nameId[1]);
					final String phId = encodeURIComponent(nameId[2]);
			        Uri uri = null;
					
					// The photo is looked up only when a photo id exists; otherwise image stays
					// empty.
					if(!Text.isNull(phId))
					{
						uri = ContactUtil.getContactPhoto(id, getContext());
					}
					
					final String image = uri == null ? "" : encodeURIComponent(uri.toString());
					
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							// allInfo=1 marks the query that carries the full contact details.
							updateCallScreen(makeQueryString(phone, name, id, pin, image, locale, lookupKey, adData, 1), true, view);
						}
						
					});

			}
			
		}).start();
	}
	
	/**
	 * Values must already be encoded, and adData is appended with no key of its own; for example
	 * ("preload","","","abc","","en_US","","",0) gives
	 * "?phone=preload&name=&id=&devicePin=abc&image=&locale=en_US&lookupKey=&allInfo=0".
	 */
	private String makeQueryString(String phone, String name, String id, String pin, String image, String locale, String lookupKey, String adData, int allInfo)
	{
		return "?phone=" + phone + "&name=" + name + "&id=" + id + "&devicePin=" + pin + "&image=" + image + "&locale=" + locale + "&lookupKey=" + lookupKey + adData + "&allInfo=" + allInfo;
	}
	
    private void updateCallScreen(String queryString, boolean isAlreadyShowing, final OverlayRichWebView view) {
        StringBuilder url = new StringBuilder();
        // A showing page is not reloaded; its incomingCall function gets the query string inside
        // double quotes.
        if (isAlreadyShowing) {
            url.append("javascript:com.eldevex.nativecb.incomingCall(\"").append(queryString)
                    .append("\");");
        } else if (Text.isNull(urlToLoad)) {
            // Without a base URL the page is read from the uiAssets folder under the app's files
            // directory, with the query string appended.
            File cidFile = new File(EldeVexApplication.getContext().getFilesDir()
                    .getPath() + "/uiAssets/" + getHtmlFileLocation());
            url.append("file://").append(cidFile.getPath()).append(queryString);
        } else
	        	url.append(urlToLoad).append('/').append(getHtmlFileLocation()).append(queryString);

        LogUtil.d("CallerIdViewV2#updateCallScreen", "Loading url "+url.toString(), getContext());
        
        // WebView methods must run on the main thread, so the load is always posted there, even
        // when this is already the main thread.
        Handler h = new Handler(getContext().getMainLooper());
        
        h.post(new Runnable()
        {
            public void run()
            {
            	view.loadUrl(url.toString());
            }
        });
        

    }
	/**
	 * Force the view to be focused, and to be able to receive input events.
	 * 
	 * @param focusable
	 *          - whether the call screen should allow focus as intended or force off regardless
	 */
	@Override
	public void makeFocusable(boolean focusable)
	{
		LogUtil.d("CallerIdViewV2#makeFocusable", "focusable : " + focusable, getContext());
		if(focusable)
		{
			// softInputMode only takes effect once updateViewLayout hands the changed params to
			// the window manager.
			layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
			((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(this, layoutParams);
			getInfo().setFocusableInTouchMode(true);
			getInfo().requestFocus();
			setIsFocused(true);
		}
		else
		{
			layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
			((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(this, layoutParams);
			
			getInfo().clearFocus();
			
			getInfo().setFocusableInTouchMode(false);
			setIsFocused(false);
			InputMethodManager mgr = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden using this window's token.
			mgr.hideSoftInputFromWindow(getWindowToken(), 0);
			
		}
	}
	
	/**
	 * Turns URLEncoder's form encoding into JavaScript encodeURIComponent style: '+' becomes %20
	 * and !'()~ are unescaped, so "John O'Neil (work)" becomes "John%20O'Neil%20(work)"; input for
	 * which Text.isNull is true gives "".
	 */
	public static String encodeURIComponent(String s)
	{
		String result;
		
		if(Text.isNull(s))
		{
			result = "";
		}
		else
		{
			try
			{
				result = URLEncoder.encode(s, "UTF-8").replaceAll("\\+", "%20").replaceAll("\\%21", "!").replaceAll("\\%27", "'").replaceAll("\\%28", "(").replaceAll("\\%29", ")").replaceAll("\\%7E", "~");
			}
			catch(UnsupportedEncodingException e)
			{
				result = s;
			}
		}
		
		return result;
	}
	
	private void ensureBounds()
	{
		if(displaySize == null || displaySize.height() <= 0)
		{
			displaySize = new Rect();
			getWindowVisibleDisplayFrame(displaySize);
		}
		final int height =(int)displaySize.height();
		// Clamps into the display: with display height 1920, view height 400 and y 1600, 2000
		// passes the edge so y becomes 1520; a negative y becomes 0. The far-edge check comes
		// first, so a view taller than the display ends up with negative y.
		if(height <= getInfo().getHeight() + layoutParams.y)
		{
			layoutParams.y = height - getInfo().getHeight();
		}
		else if(layoutParams.y < 0)
		{
			layoutParams.y = 0;
		}
		final int width =(int)displaySize.width();
		if(width <= getInfo().getWidth() + layoutParams.x)
		{
			layoutParams.x = width - getInfo().getWidth();
		}
		else if(layoutParams.x < 0)
		{
			layoutParams.x = 0;
		}
		// refresh makes the view visible and pushes the clamped params to the window.
		refresh();
	}
	
	@Override
	public void refreshViews()
	{
		try
		{
			((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(this, layoutParams);
		}
		catch(IllegalArgumentException e)
		{
			LogUtil.e("CallerIdViewV3#refreshViews", "IllegalArgumentException while attempting to update callerId view. Most likely a window manager issue. Catching to prevent crash", getContext());
		}

	}
	
	@Override
	public void refreshAfterSizeChange()
	{
		// Posted to the main looper; the view is rebuilt around the existing web view, then the
		// params are recomputed from the saved position and pushed.
		Handler temp = new Handler(getContext().getMainLooper());
		temp.post(new Runnable()
		{
			@Override
			public void run()
			{
				CallerIdViewV2.this.onInflateView();
				CallerIdViewV2.this.setupLayoutParams();
				CallerIdViewV2.this.refreshViews();
			}
		});
	}
	
	@Override
	public void incomingCall(final String number)
	{
		// From the second call on, the view preloaded by the previous call replaces the current
		// one first.
		if (first)
			first = false;
		else
			swapInNextView();

		new Handler(getContext().getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				// The current view gets the new number in place and shows, while a fresh web view
				// preloads the page for the next call.
				setContent(true);
				show();
				// The new view is built on the main thread and gets a full page load with the
				// "preload" query, ready for the next call.
				nextInfo = setUpWebView();
				setContent(false, true, nextInfo);
			}

		});
	}
	
	private void runOnUIThread(Runnable r)
	{
		// Always posts to the main looper, even when called from the main thread.
		new Handler(getContext().getMainLooper()).post(r);
	}
	
}
