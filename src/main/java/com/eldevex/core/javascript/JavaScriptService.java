package com.eldevex.core.javascript;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;

public class JavaScriptService extends Service {

    public static final String EXTRA_CALLBACK = "initialCallback";
    public static final String TIMER_CALLBACK = "timerFiredCB();";

    private static JavaScriptService instance;
    private static JavaScriptView javaScriptView;

    private static boolean startable = false;
    public static boolean isRunning = false;

    public static boolean sendInitialCallback = false;

    public static boolean isRunning() {
        return isRunning;
    }

    public boolean isReady() {
        return javaScriptView != null && javaScriptView.getIsReady();
    }

    public static void setStartable(boolean startable) {
        JavaScriptService.startable = startable;
    }

    public static boolean getStartable() {
        return startable;
    }

    protected Notification foregroundNotification(int icon){
        return null; // default no notification
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When not startable, the service stops straight away and START_NOT_STICKY keeps the
        // system from recreating it.
        if (!getStartable()) {
            stopSelf();
            return Service.START_NOT_STICKY;
        } else {
            // Delivers at once only when the service is running and its page has signalled
            // readiness; a null intent, as after a sticky restart, delivers nothing.
            if (isRunning() && JavaScriptService.getInstance().isReady()) {
                if (intent != null && intent.hasExtra(EXTRA_CALLBACK)) {
                    String cb = intent.getStringExtra(EXTRA_CALLBACK);
                    if(!Text.isNull(cb)) {
                        getInstance().callback(cb);
                    }

                }
            } else {
                sendInitialCallback = (intent != null && intent.hasExtra(EXTRA_CALLBACK));
            }
        }
        // START_STICKY asks the system to recreate the service, with a null intent, if it is
        // killed.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        isRunning = true;
        instance = this;
        javaScriptView = new JavaScriptView(getInstance());
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
        // The view removes its window and unregisters its interface; clearing the field makes
        // isReady report false afterwards.
        if (getJavaScriptView() != null) {
            getJavaScriptView().destroy();
            javaScriptView = null;
        }

    }

    public static void stop() {
        if (JavaScriptService.getInstance() != null) {
            // Clearing isRunning first keeps onStartCommand from delivering callbacks while
            // shutdown is pending; does nothing when no instance was ever created.
            isRunning = false;
            JavaScriptService.getInstance().stopSelf();
        }
    }

    public static boolean shouldSendInitialCallback() {
        return getInstance() != null && sendInitialCallback;
    }

    public static JavaScriptService getInstance() {
        return instance;
    }

    public static JavaScriptView getJavaScriptView() {
        return javaScriptView;
    }

    public static void toDoOnReady() {

        // Runs from both ready signals, page load finished and the script's onReady; clearing the
        // flag afterwards means a later signal does not repeat the timer callback.
        if (sendInitialCallback) {
            getInstance().onTimerFired();
            sendInitialCallback = false;
        }

    }

    private void onTimerFired() {

        getJavaScriptView().getJavaScriptInterface().timerCB();
    }

    private void callback(final String callback) {

        getJavaScriptView().getJavaScriptInterface().callbackNativeCB(callback);
    }
}
