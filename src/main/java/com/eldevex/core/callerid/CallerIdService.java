/*
 * Runs an Android service that hosts one caller-ID overlay view and exposes it to the rest of the
 * app through static methods. The static fields instance, overlayView and showing are shared
 * across the class, and the overlay reference and the showing flag are read and written under one
 * lock. On each start the service sets the preloading mode and checks that the HTML asset exists.
 * If it does, the service marks itself showing and swaps in a new CallerIdViewV2; if not, it stops
 * itself. The static helpers only touch the overlay while it exists, and most also require showing
 * to be true.
 */
package com.eldevex.core.callerid;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.eldevex.common.util.LogUtil;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.EldeVexApplication;

import java.io.File;

public class CallerIdService extends Service {

	/**
	 * Assigned only when the asset file is found, so the keyboard helpers and stop() do nothing
	 * until a successful start.
	 */
	private static CallerIdService instance;
	private static OverlayView overlayView;
	/**
	 * Guards both overlayView and showing, so callers on other threads see consistent values
	 * through the getters and setters.
	 */
	private static final Object overlayViewLock = new Object();
	private static boolean showing = false;
	protected boolean cancelNotification = false;
	protected int id = 0;
	public final static String EXTRA_PRELOAD = "preload";

	/**
	 * Use this to add a foreground notification to a service.
	 * @return null
	 */
	protected Notification foregroundNotification(int flags) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// Stays sticky unless the asset is missing, and then becomes START_NOT_STICKY so the
		// system does not restart a service that cannot show anything.
		int returnValue = START_STICKY;
		if (intent != null) {
			// A null intent or an intent without the extra means preloading is true. Only an
			// explicit false extra turns it off.
			if (intent.hasExtra(EXTRA_PRELOAD)) {
				CallerIdViewV2.setPreloading(intent.getBooleanExtra(EXTRA_PRELOAD, false));
			} else {
				CallerIdViewV2.setPreloading(true);
			}
		} else {
			CallerIdViewV2.setPreloading(true);
		}

		final File cidFile = new File(EldeVexApplication.getContext().getFilesDir()
				.getPath() + "/uiAssets/callerIdV3.htm");
		if(cidFile.exists()) {
			setIsShowing(true);
			instance = this;
			// Each start command builds a fresh CallerIdViewV2 and replaces any earlier overlay
			// reference after destroying it.
			final OverlayView previous = getOverlayView();
			// Open dialogs are removed while the old view is still the current overlay, because
			// dismissDialogOverlay reads the current reference, and only then is the old view
			// destroyed.
			if(previous != null) {
				CallerIdService.dismissDialogOverlay();
				previous.destroy();
			}
			setOverlayView(new CallerIdViewV2(this));
			LogUtil.d("CallerIdService#onStartCommand",
					"CID file found, starting sticky", EldeVexApplication.getContext());
		} else {
			setIsShowing(false);
			LogUtil.e("CallerIdService#onStartCommand",
					"No CID file, return not sticky and stop service.", this);
			stopSelf();
			returnValue = START_NOT_STICKY;
		}

		return returnValue;
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Showing is cleared before teardown so the static helpers that check isShowing() stop
		// acting on the overlay being destroyed.
		setIsShowing(false);
		OverlayView ov = getOverlayView(); 
		if(ov != null) {
			CallerIdService.dismissDialogOverlay();
			ov.destroy();
			setOverlayView(null);
		}
		// Resets the static view flags so a later start begins from defaults.
		CallerIdViewV2.setPreloading(false);
		CallerIdViewV2.setUseFullScreen(false);
	}

	public static void stop() {
		final CallerIdService cis = getInstance();
		if(cis != null) {
			cis.stopSelf();
		}
	}

	/**
	 * Returns false when no overlay is showing, so the caller knows the number was not delivered.
	 */
	public static boolean incomingCall(final String number) {
		boolean handled = false;
		final OverlayView ov = getOverlayView();
		if(isShowing() && ov != null) {
			ov.incomingCall(number);
			handled = true;
		}
		return handled;
	}

	public static void reshowView() {
		final OverlayView ov = getOverlayView();
		if(isShowing() && ov != null) {
			ov.setVisibility(View.VISIBLE);
		}
	}

	public static void hideView() {
		final OverlayView ov = getOverlayView();
		if(isShowing() && ov != null) {
			ov.setVisibility(View.GONE);
		}
	}

	public static boolean isShowing() {
		synchronized (overlayViewLock) {
			return showing;
		}
	}

	public static void setIsShowing(final boolean showing) {
		synchronized (overlayViewLock) {
			CallerIdService.showing = showing;
		}
	}

	public static boolean isVisible() {
		final OverlayView ov = getOverlayView();
		// Unlike the other helpers, this ignores the showing flag and checks only the view's own
		// visibility.
		return ov != null && ov.getVisibility() == View.VISIBLE;
	}

	public static void showKeyboard() {
		final CallerIdService cis = getInstance();
		if(cis != null) {
			final InputMethodManager imm = (InputMethodManager) cis.getSystemService(INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard state, so calling this while the keyboard is
			// already up can hide it.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	public static void hideKeyboard() {
		final CallerIdService cis = getInstance();
		if(cis != null) {
			final OverlayView ov = getOverlayView();
			if(isShowing() && ov != null) {
				final InputMethodManager imm = (InputMethodManager) cis.getSystemService(INPUT_METHOD_SERVICE);
				// The overlay's window token identifies which window's keyboard to close, so an
				// overlay must exist here.
				imm.hideSoftInputFromWindow(ov.getWindowToken(), 0);
			}
		}
	}

	public static void makeFocusable(final boolean flag) {
		final OverlayView ov = getOverlayView();
		if(ov != null) {
			ov.makeFocusable(flag);
		}
	}

	public static CallerIdService getInstance() {
		return instance;
	}

	private static void setOverlayView(final OverlayView overlay) {
		synchronized(overlayViewLock) {
			CallerIdService.overlayView = overlay;
		}
	}

	public static OverlayView getOverlayView() {
		synchronized(overlayViewLock) {
			return CallerIdService.overlayView;
		}
	}

  /**
   * Shows a dialog overlay with the given JSON object.
   *
   * @param jsonObject dialog overlay JSON object
   */
  public static void showDialogOverlay(final String jsonObject, JavaScriptInterface jsi) {
    try {
    	// The dialog constructor does all the setup. Any failure is logged against the current
    	// service instance instead of being thrown to the caller.
    	new CallerIdDialogView(jsonObject, jsi);
    } catch (Exception ex) {
      LogUtil.e("CallerIdService#showDialogOverlay",
          "Exception opening dialog overlay!", CallerIdService.getInstance());
      ex.printStackTrace();
    }
  }

  /**
   * Closes any open dialog overlays.
   */
  public static void dismissDialogOverlay() {
    final OverlayView ov = getOverlayView();
    // Only CallerIdViewV2 keeps dialogs, so other overlay types are left alone.
    if (ov != null && ov instanceof CallerIdViewV2) {
      ((CallerIdViewV2) ov).removeAllDialogs();
    }
  }

}
