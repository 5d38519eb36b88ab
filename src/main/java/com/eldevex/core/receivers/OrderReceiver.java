/*
 * Passes each broadcast's orderJSONString extra to the JavaScript bridge's getCurrentOrderCB. If
 * the application has no JavaScriptInterface yet, the order is silently dropped.
 */
package com.eldevex.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.EldeVexApplication;

public class OrderReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final EldeVexApplication application = ((EldeVexApplication) context.getApplicationContext());
		final JavaScriptInterface psaJavascriptInterface = application.getJavaScriptInterface();
		if(null != psaJavascriptInterface) {						
			psaJavascriptInterface.getCurrentOrderCB(intent.getStringExtra("orderJSONString"));
		}
	}
}
