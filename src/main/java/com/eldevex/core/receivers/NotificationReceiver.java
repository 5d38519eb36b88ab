/*
 * Handles two notification actions. A deleted-notification broadcast resets the NotificationUtil
 * counts. A missed-call broadcast tells a visible caller ID overlay that the call has ended when
 * the overlay shows the same number; in every other case it opens EulaActivity routed to the full
 * call log. The match is checked asynchronously: fetchCIDProperties calls back with the overlay's
 * number and ringing state.
 */
package com.eldevex.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.callerid.CallerIdService;
import com.eldevex.core.callerid.CallerIdViewV2;
import com.eldevex.core.javascript.CallbackObject;
import com.eldevex.core.ui.EulaActivity;
import com.eldevex.core.util.NotificationUtil;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * This route goes to EulaActivity as the notificationTranID extra, together with the
     * notificationUsesRoute flag.
     */
    public static final String ROUTE_LOG_ALL = "route://#/logEntries/all";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String act = intent.getAction();
        LogUtil.d("NotificationReceiver#onReceive", "Receiving action: " + act, context);
        if(Text.equals(act, "com.eldevex.android.notificationDeletedIntent")) {
            NotificationUtil.clearCounts();
        }
        else if(Text.equals(act, "com.eldevex.android.notificationMissedCall")) {         
            handleMissedCallNotification(context, intent.getStringExtra("notificationMissedCallNumber"));
        } else LogUtil.w("NotificationReceiver#onReceive", "Unknown action: " + act, context);  
    }
    
    private void handleMissedCallNotification(final Context context, final String number) {
        // A missing or blank number cannot be matched against the overlay, so the call log opens
        // straight away.
        if(Text.isNullOrWhiteSpace(number)) {
            LogUtil.w("NotificationReceiver#handleMissedCallNotification", "No number.", context);
            openEulaToRoute(context, ROUTE_LOG_ALL);
            return;
        }
        
        // The overlay is used only when the service reports it as showing and the view itself is
        // non-null; if either check fails, the code falls back to the call log.
        final CallerIdViewV2 cidView = (CallerIdViewV2)CallerIdService.getOverlayView();        
        if(CallerIdService.isShowing() && null != cidView) {
            JavaScriptInterface jsi = cidView.getJavaScriptInterface();
            if(null != jsi) {
                NotificationUtil.fetchCIDProperties(new CallbackObject() {
                    @Override
                    public void callback(String... params) {
                        // The callback parameters are positional: index 0 is the overlay's number
                        // and index 1 is its ringing state.
                        String cidNumber = params[0];
                        String ringing = params[1];
                        // PhoneNumberUtils.compare tolerates formatting differences, so "(555)
                        // 123-4567" and "5551234567" count as the same caller.
                        if(!Text.isNull(cidNumber) && PhoneNumberUtils.compare(cidNumber, number)) {
                            // Posting to the main looper makes the overlay's JavaScript call run
                            // on the UI thread, whichever thread delivers this callback.
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    // Tell the caller ID screen that the call has ended
                                    CallerIdService.getOverlayView().getJavaScriptInterface().callbackCallEnded(number);
                                }
                            });
                        } else {
                            // Screen doesn't match number
                            LogUtil.i("NotificationReceiver.handleMissedCallNotification()", "Values don't match, showing Activity", context);
                            openEulaToRoute(context, ROUTE_LOG_ALL);
                        }
                        // This is reached on both the match and the fallback branch.
                        unregisterSelf();
                    }    
                });                
            } else {
                LogUtil.w("NotificationReceiver#handleMissedCallNotification", "JavaScript is null, defaulting to Activity.", context);
                openEulaToRoute(context, ROUTE_LOG_ALL);
            }
        } else {
            LogUtil.w("NotificationReceiver#handleMissedCallNotification", "CID Screen is not running, defaulting to Activity.", context);
            openEulaToRoute(context, ROUTE_LOG_ALL);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a receiver's
     * application context rather than from an Activity.
     */
    private void openEulaToRoute(Context context, String route) {
        Intent notificationIntent = new Intent(context, EulaActivity.class);
        notificationIntent.putExtra("notificationTranID", route);
        notificationIntent.putExtra("notificationUsesRoute", true);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(notificationIntent);
    }
}
