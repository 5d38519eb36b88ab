/*
 * Runs an Android service whose only work is logging when it is created and when it is destroyed,
 * and asks the system to restart it after the system kills it.
 */
package com.eldevex.core.service.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.IBinder;

import com.eldevex.common.util.LogUtil;

public class KeepAliveService extends Service {

	private BroadcastReceiver xtifyReceiver;
	
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.i("KeepAliveService#onCreate", "Starting Keep-Alive service", getApplicationContext());
	}
	
	@Override
	public void onDestroy() {
		LogUtil.i("KeepAliveService#onCreate", "Oh No Keep-Alive service is being killed", getApplicationContext());
		super.onDestroy();
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return START_STICKY; // Restart the service if the system kills it.
    }

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind, so the service runs only through start
		// requests.
		return null;
	}
	
}
