/*
 * Base for a RelativeLayout that a Service places in the WindowManager, with the Service as its
 * Context. Subclasses supply the layout gravity, the inflation, the layout params and the step
 * that adds the view. This class provides showing, hiding and removal.
 */
package com.eldevex.core.ui;

import android.app.Service;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * A view that a Service adds to the WindowManager itself. Subclasses inflate their content and
 * add themselves once they are set up; this constructor does neither.
 */
public abstract class ServiceAttachedView extends RelativeLayout {

    public ServiceAttachedView(Service service) {
        super(service);
    }

    public Service getService() {
        // The cast holds because the only constructor passes the Service as this view's Context.
        return (Service) getContext();
    }

    public abstract int getLayoutGravity();

    protected abstract void inflateView();

    protected abstract void onInflateView();

    protected abstract void setupLayoutParams();

    protected abstract void addView();

    /**
     * The view that showing and hiding act on.
     */
    protected View animationView() {
        return this;
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden view also takes no layout space.
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void destroy() {
        // Removing a view that is not attached is caught in removeFromWindowManager, so destroy
        // may be called more than once.
        removeFromWindowManager();
    }

    public void removeFromWindowManager() {
        try {
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(this);
        } catch (IllegalArgumentException e) {
            // Not attached.
        }
    }
}
