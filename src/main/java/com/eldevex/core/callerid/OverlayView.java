/*
 * Base class for the caller-ID overlay windows. load() inflates the optional layout, builds the
 * window parameters, adds the view to the WindowManager and then sets loaded; unload() and
 * destroy() reverse this. refresh() and refreshViews() push the current layoutParams back to the
 * WindowManager, so they need load() to have run first. Touches are routed by action to hooks that
 * subclasses override, and long presses reach onTouchEvent_LongPress only from events that are
 * handed to gd.
 */
package com.eldevex.core.callerid;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.ui.ServiceAttachedView;

/**
 * A window that the caller-ID service lays over the screen: it inflates its layout, adds itself to
 * the WindowManager and turns touches into the press, move, up, outside and long-press hooks. The
 * constructor does not load; subclasses call load() once their own fields are set.
 */
public abstract class OverlayView extends ServiceAttachedView {

    protected WindowManager.LayoutParams layoutParams;
    protected GestureDetector gd;
    protected boolean longPressed = false;
    protected boolean loaded = false;

    private final int layoutResId;
    private boolean focused = false;
    private JavaScriptInterface javaScriptInterface;

    public OverlayView(CallerIdService service) {
        // A layout id of 0 means no layout, so inflateView then only calls onInflateView.
        this(service, 0);
    }

    public OverlayView(CallerIdService service, int layoutResId) {
        super(service);
        this.layoutResId = layoutResId;
        gd = new GestureDetector(service, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                onTouchEvent_LongPress();
            }
        });
    }

    @Override
    public CallerIdService getService() {
        return (CallerIdService) getContext();
    }

    public int getLayoutGravity() {
        return android.view.Gravity.CENTER;
    }

    protected void setupLayoutParams() {
        // The window wraps its content in both directions. FLAG_NOT_FOCUSABLE leaves key input
        // with the app below, FLAG_NOT_TOUCH_MODAL lets touches outside the window pass through,
        // and FLAG_WATCH_OUTSIDE_TOUCH still reports those touches here as ACTION_OUTSIDE.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        // Gravity is read through an overridable method so a subclass can place its window; the
        // default is CENTER.
        layoutParams.gravity = getLayoutGravity();
    }

    protected void inflateView() {
        if (layoutResId != 0) {
            LayoutInflater.from(getContext()).inflate(layoutResId, this);
        }
        // This runs even with no layout, so a subclass can build its views in code.
        onInflateView();
    }

    protected void onInflateView() {
    }

    protected void addView() {
        // The params are built anew on every add, so any earlier changes to layoutParams are
        // replaced.
        setupLayoutParams();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).addView(this, layoutParams);
    }

    protected void load() {
        inflateView();
        addView();
        // loaded is set only after the window has been added.
        loaded = true;
    }

    protected void unload() {
        removeFromWindowManager();
        removeAllViews();
    }

    @Override
    public void destroy() {
        unload();
    }

    public void refresh() {
        // The view is GONE when isVisible() is false, which the base class never returns; a GONE
        // view takes no space.
        setVisibility(isVisible() ? View.VISIBLE : View.GONE);
        refreshViews();
    }

    /**
     * updateViewLayout needs the view to be attached to the WindowManager, so call this only after
     * load().
     */
    public void refreshViews() {
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(this, layoutParams);
    }

    public void refreshAfterSizeChange() {
        refreshViews();
    }

    public boolean isVisible() {
        return true;
    }

    protected void setContent(boolean isAlreadyShowing) {
    }

    public void incomingCall(String number) {
    }

    public void makeFocusable(boolean focusable) {
    }

    protected void setIsFocused(boolean focused) {
        this.focused = focused;
    }

    public JavaScriptInterface getJavaScriptInterface() {
        return javaScriptInterface;
    }

    public void setJavaScriptInterface(JavaScriptInterface javaScriptInterface) {
        this.javaScriptInterface = javaScriptInterface;
    }

    /**
     * The caller-ID page under files/uiAssets.
     */
    public String getHtmlFileLocation() {
        return "callerIdV3.htm";
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            onTouchEvent_Press(event);
            break;
        case MotionEvent.ACTION_UP:
            onTouchEvent_Up(event);
            break;
        case MotionEvent.ACTION_MOVE:
            onTouchEvent_Move(event);
            break;
        case MotionEvent.ACTION_OUTSIDE:
            onTouchEvent_Outside(event);
            break;
        default:
            break;
        }
        // Every event is consumed, so the rest of the gesture keeps coming to this view.
        return true;
    }

    protected void onTouchEvent_Press(MotionEvent event) {
    }

    protected void onTouchEvent_Up(MotionEvent event) {
    }

    protected void onTouchEvent_Move(MotionEvent event) {
    }

    protected void onTouchEvent_Outside(MotionEvent event) {
    }

    public boolean onTouchEvent_LongPress() {
        return false;
    }
}
