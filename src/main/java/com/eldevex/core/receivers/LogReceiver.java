/*
 * Forwards log broadcasts to the JavaScript bridge by passing the logServerity, logTag and
 * logMessage extras to nativeMessageLoggedCB. This happens only when the interface exists and
 * PreferenceService reports the index page as loaded; otherwise the message is dropped.
 */
package com.eldevex.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.service.preference.PreferenceService;

public class LogReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final EldeVexApplication application = ((EldeVexApplication) context.getApplicationContext());
		final JavaScriptInterface psaJavascriptInterface = application.getJavaScriptInterface();
		if(null != psaJavascriptInterface && PreferenceService.getIndexLoaded(context)) { 
			psaJavascriptInterface.nativeMessageLoggedCB(intent.getStringExtra("logServerity"), intent.getStringExtra("logTag"), intent.getStringExtra("logMessage"));
		}
		 
	}
}
