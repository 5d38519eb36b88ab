/*
 * Opens another app or a URL on behalf of the caller ID overlay, hiding the overlay while the
 * other screen is in front. Which of the two it opens comes from the intent extras. A runnable
 * polls the top running task every 100 ms, and once the default home launcher is on top it reshows
 * the overlay and finishes. onResume uses two flags to skip the resume right after onCreate and
 * the first resume after returning from a URL. Any other resume reshows the overlay and finishes,
 * as do touches and the back key.
 */
package com.eldevex.core.callerid;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.eldevex.common.util.LogUtil;
import com.eldevex.core.R;

import java.util.List;

public class CallerIdActivity extends Activity {
	public static final String openAppAction = "com.eldevex.android.openApplication";
	public static final String openAppPackageName = "com.eldevex.android.packageName";
	public static final String openAdUrl = "com.eldevex.android.adUrl";
	/**
	 * Request code for the launches below; results are ignored because onActivityResult is empty.
	 */
	private static final int CID_REQUEST_CODE = 33;
	
	/**
	 * Set in onCreate so the first onResume, which always follows it, is not taken as a return
	 * from the opened app.
	 */
	boolean onCreateCalled = false;
	/**
	 * Set when a URL is opened so that the first resume after coming back from it is also skipped.
	 */
	boolean urlCalled = false;
	
	private ActivityManager am;
	/**
	 * Resolved once on the first poll and reused by later polls.
	 */
	private String currentHomePackage;
	/**
	 * Poll interval in milliseconds.
	 */
	private int delay = 100;
	
	private final Handler handler = new Handler();
	private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
        	if (am == null) {
        		am = (ActivityManager)
        			getSystemService(ACTIVITY_SERVICE);
        	}
    		// Asks for at most one task, the most recent, whose top activity is compared with the
    		// home package.
    		List<RunningTaskInfo> taskList = am.getRunningTasks(1);
    		RunningTaskInfo rti = taskList.get(0);
    		//Get and save the currently selected home package
    		if (TextUtils.isEmpty(currentHomePackage)) {
	    		// Resolves the default handler for MAIN/HOME to learn which launcher package
	    		// counts as the home screen.
	    		Intent intent = new Intent("android.intent.action.MAIN");
				intent.addCategory("android.intent.category.HOME");
		        ResolveInfo resolveInfo = getPackageManager()
		        		.resolveActivity(intent, 
		        				PackageManager.MATCH_DEFAULT_ONLY);
		        currentHomePackage = 
		        	resolveInfo.activityInfo.packageName;
    		}
            boolean isHome = 
            		rti.topActivity.getPackageName()
                    .equals(currentHomePackage);
            // Home on top means the user left the opened app, so polling stops and the overlay
            // comes back; otherwise the check is reposted.
            if (isHome) {
    			CallerIdService.reshowView();
                handler.removeCallbacks(this);
    			finish();
            } else {
            	handler.postDelayed(this, delay);
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caller_id);
		
		onCreateCalled = true;
		
		//Start polling for the home screen
		runnable.run();
		
		Intent i = getIntent();
		try {
			// The overlay is hidden before launching so it does not sit over the opened screen;
			// the catch below reshows it if anything throws.
			CallerIdService.hideView();
			if (i.hasExtra(openAppPackageName)) {
				openApplication( i.getStringExtra(openAppPackageName) );
			} else if (i.hasExtra(openAdUrl)) {
				openAdUrl(i.getStringExtra(openAdUrl) );
			} else {
				// With neither extra there is nothing to open, so the activity closes at once.
				finish();
			}
		} catch (Exception e) {
			LogUtil.e("CallerIdActivity#onCreate", 
					"There was an exception while opening external application: " +
							e.getMessage(), this);
			CallerIdService.reshowView();
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        am = null;
        // Stops polling so the runnable cannot repost itself after the activity is gone.
        handler.removeCallbacks(runnable);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Trace for a URL: onCreate sets both flags; first resume clears onCreateCalled; resume on
		// return clears urlCalled; the next resume reshows and finishes. For an app, the resume on
		// return already reshows and finishes.
		if (!onCreateCalled && !urlCalled) {
			CallerIdService.reshowView();
			finish();
		} else if (onCreateCalled) {
			onCreateCalled = false;
		} else {
			urlCalled = false;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		finish();
		return super.onTouchEvent(e);
	}
	
	@Override
	public void onActivityResult(int requestCode, 
			int resultCode, Intent data) {
	}
	
	/**
	 * If the package has no launch intent, the resulting NullPointerException is not caught here
	 * and reaches onCreate's catch, which reshows the overlay and finishes.
	 */
	private void openApplication(String packageName) {
		try {
			PackageManager pm = getPackageManager();
			Intent i = pm.getLaunchIntentForPackage(packageName);
		
			// Clears only the SINGLE_TOP and NEW_TASK bits and keeps every other flag, then adds
			// MULTIPLE_TASK.
			i.setFlags(i.getFlags() & 
					(~Intent.FLAG_ACTIVITY_SINGLE_TOP) & 
					(~Intent.FLAG_ACTIVITY_NEW_TASK));
			i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
	
			// The activity title becomes the target app's label.
			setTitle(pm.getApplicationInfo(packageName, 0)
					.loadLabel(pm));
			
			startActivityForResult(i, CID_REQUEST_CODE);			
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.w("CallerIdActivity#onNewIntent", 
					"Package not found.", this);
			e.printStackTrace();
		}
	}
	
	private void openAdUrl(String url) {
		// Set before starting the viewer so the resume that follows the return is skipped in
		// onResume.
		urlCalled = true;
		 Uri uri = Uri.parse(url);
		 Intent i = new Intent(Intent.ACTION_VIEW, uri);
		 
		 i.setFlags(i.getFlags() & 
					(~Intent.FLAG_ACTIVITY_SINGLE_TOP) & 
					(~Intent.FLAG_ACTIVITY_NEW_TASK));
		 i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				
		 startActivityForResult(i, CID_REQUEST_CODE);	
	}
    
}
