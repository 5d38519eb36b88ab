/*
 * Shows a rich toast when it receives the SHOW_RICH_TOAST broadcast. A non-null file extra takes
 * priority over body text, and gravity falls back to 0 when the extra is absent, since
 * Bundle.getInt defaults to 0.
 */
package com.eldevex.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.eldevex.core.util.ToastUtil;

public class RichToastReceiver extends BroadcastReceiver {

    public static final String INTENT_ACTION = "com.eldevex.SHOW_RICH_TOAST";

    public static final String EXTRA_BODY_TEXT = "body";
    public static final String EXTRA_INPUT_FILE = "file";
    public static final String EXTRA_GRAVITY = "gravity";

    @Override
    public void onReceive(final Context context, Intent receivedIntent) {
        Bundle b = receivedIntent.getExtras();

        if (b.getString(EXTRA_INPUT_FILE) != null) {
            ToastUtil.showRichToastFromFile(context, b.getString(EXTRA_INPUT_FILE), b.getInt(EXTRA_GRAVITY));
        } else {
            ToastUtil.showRichToast(context, b.getString(EXTRA_BODY_TEXT), b.getInt(EXTRA_GRAVITY));
        }

        // Aborting only has an effect on ordered broadcasts, where it keeps lower-priority
        // receivers from also handling the toast.
        abortBroadcast();
    }
}
