/*
 * On each broadcast, asks the application to record device power stats through setPowerStats. Any
 * Exception, including a failed cast of the application context, is logged and caught so it does
 * not leave onReceive.
 */
package com.eldevex.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldevex.common.util.LogUtil;
import com.eldevex.core.EldeVexApplication;

public class PowerStatusReceiver extends BroadcastReceiver {
	@Override
    public void onReceive(final Context context, Intent intent) {
		try {
			((EldeVexApplication) context.getApplicationContext()).setPowerStats(context);
		} catch (Exception e) {
			LogUtil.e("PowerStatusReceiver", "Error reporting device power status", context);
			e.printStackTrace();
		}

	}
}
