/*
 * Copies device connectivity into the app's main WebView on every broadcast. The string from
 * WebServices.isNetworkAvailable counts as connected whenever Text.isNull is false, and that flag
 * goes to setNetworkAvailable, which updates the page's navigator.onLine state.
 */
package com.eldevex.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.service.WebServices;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	@Override
    public void onReceive(final Context context, Intent intent) {
		String networkState = WebServices.isNetworkAvailable(context);
		EldeVexApplication application = (EldeVexApplication) context
				.getApplicationContext();
		// If the application or its parent WebView is not available, nothing happens and the state
		// is picked up on a later broadcast.
		if (null != application) { 			
			WebView masterWebview = application.getJavaScriptInterface().getParentWebView();
			if(null != masterWebview) {
				masterWebview.setNetworkAvailable(!Text.isNull(networkState));
			}				
		}
	}
}
