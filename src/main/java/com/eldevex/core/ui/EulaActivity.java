/*
 * Hosts the application's shared WebView and decides at launch what it shows. On a first run it
 * fetches EULA HTML on a background thread and displays it. Once the EULA is accepted it loads the
 * local uiAssets index page, downloading the assets first when the page is missing or the
 * installed version code has changed. Background threads hand results back through runOnUiThread,
 * and every failure ends in one exit-only error dialog, which onStart shows if the activity was
 * not yet running. Other components drive the activity through local broadcasts registered in
 * onCreate and removed in onDestroy, while the flags onCreateWasCalled, isRunning, initialRun and
 * exitingOnError carry state between lifecycle callbacks and threads.
 */
package com.eldevex.core.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.Transaction;
import com.google.android.googlelogin.GoogleLoginServiceHelper;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.R;
import com.eldevex.core.callerid.CallerIdService;
import com.eldevex.core.googleplay.IABConstants;
import com.eldevex.core.googleplay.v2.IABV2Helper;
import com.eldevex.core.javascript.JavaScriptService;
import com.eldevex.core.model.CustomMenuItems;
import com.eldevex.core.service.WebServices;
import com.eldevex.core.service.preference.PreferenceService;
import com.eldevex.core.util.DialogUtil;
import com.eldevex.core.util.LocalBroadcastManager;
import com.eldevex.core.util.NotificationUtil;
import com.eldevex.core.util.EldeVexAnalyticsUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EulaActivity extends Activity {

   /**
    * Request code given to GoogleLoginServiceHelper on older platforms; onActivityResult reads
    * account names only from results that carry this code.
    */
   private final int REQUEST_CODE = 123;

   /**
    * Options-menu model: parseMenus rebuilds it from stored JSON, and onPrepareOptionsMenu turns
    * it into menu entries each time the menu is prepared.
    */
   private ArrayList<CustomMenuItems> menuitems = new ArrayList<CustomMenuItems>();
   /**
    * Dialogs kept so that dismissDialogs, showSplash and onStart can reach them later; each field
    * is null when no such dialog is held.
    */
   private ProgressDialog reusableProgressDialog = null;
   private AlertDialog reusableAlertDialog = null;
   private SplashDialog reusableSplashDialog = null;
   /**
    * Receiver instances are kept so that onDestroy unregisters exactly the objects registered in
    * onCreate.
    */
   private DismissDialogsReceiver dismissDialogsReceiver;
   private RichDialogReceiver richDialogReceiver;
   private GoogleTrackerReciever googleTrackerReciever;
   private GooglePlayReceiver googlePlayReciever;
   private FinishReciever finishReciever;
   private FetchUIReciever fetchUIReciever;
   private MenuItemsReciever menuItemsReciever;
   private GmailAccountsReciever gmailAccountsReciever;

   private IABV2Helper iab2Helper;

   /**
    * True from onCreate until the next onStart, which uses it to skip the start callback once and
    * to read the launch intent instead.
    */
   private boolean onCreateWasCalled = false;
   /**
    * Set as soon as an initialization error dialog is built; onStart then shows the pending
    * dialog, and onPause skips its EULA-pending analytics event.
    */
   private boolean exitingOnError = false;
   /**
    * True when the EULA had not been accepted at onCreate; it keeps loadIndexAsset from starting
    * the JavaScript service and selects the first-run tracker events.
    */
   private boolean initialRun = false;

   /**
    * True between onStart and onStop; an error dialog built while this is false is kept and not
    * shown.
    */
   private boolean isRunning;

   /**
    * Nothing of the activity's own is saved; all lasting state lives in preferences and in the
    * application object.
    */
   @Override
   protected void onSaveInstanceState(Bundle savedInstance) {

      super.onSaveInstanceState(savedInstance);

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.main);

      // Marks this start as fresh, so the coming onStart skips the JavaScript start callback and
      // handles the launch intent instead.
      setOnCreateWasCalled(true);

      exitingOnError = false;

      // The international resource string is copied into UX preferences on every create, so later
      // readers always see this build's value.
      PreferenceService.setUXSharedPreference(getApplicationContext(), "international", getString(R.string.international));

      LogUtil.d("EulaActivity#onCreate", "EulaActivity Route: " + PreferenceService.getUXSharedPreference("route", getApplicationContext()), this);

      EldeVexApplication eldeVexApplication = (EldeVexApplication) getApplicationContext();
      // The WebView belongs to the application object and outlives this activity; allowing
      // automatic and multiple windows lets page script open the dialog WebView whose closing is
      // handled in initalizeWebviewExtras.
      final WebView webview = eldeVexApplication.getJavaScriptInterface().getParentWebView();
      webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
      webview.getSettings().setSupportMultipleWindows(true);

      initalizeWebviewExtras(webview);

      // Get the last recorded and the installed version code
      int lastVersionCode = Integer.parseInt(PreferenceService.getLastVersionCode(this));
      // parseInt throws if the stored code is not numeric; the installed code stays 0 when the
      // package lookup fails, so it differs from any nonzero stored code and forces a refresh.
      int trueVersionCode = 0;

      try {
         trueVersionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
      } catch (PackageManager.NameNotFoundException e1) {
         LogUtil.e("EulaActivity#onCreate", "NameNotFoundException while attemting to get app version code", this);
         e1.printStackTrace();
      }

      // Acceptance is stored as a string and compared case-insensitively with "true"; any other
      // value takes the first-run branch.
      if (Text.equalsIgnoreCase(PreferenceService.isEulaAccepted(this), "true")) {
         initialRun = false;
         // An unchanged version reuses local assets if they exist, while a changed one forces a
         // download and records the new code; for example, stored 5 and installed 6 gives
         // loadUI(1) and stores "6".
         if (lastVersionCode == trueVersionCode) {
            loadUI(0);
         } else {
            loadUI(1);
            PreferenceService.setLastVersionCode(Integer.toString(trueVersionCode), this);
         }
      } else {

         // On a first run the splash appears only when the searchit resource flag is set.
         if (getResources().getBoolean(R.bool.searchit)) {
            showSplash();
         }
         initialRun = true;

         // The availability check returns a string: a non-null result means a network is present,
         // otherwise the failure is tracked and the error dialog is shown straight away.
         if (!Text.isNull(WebServices.isNetworkAvailable(this))) {

            // The EULA request blocks, so it runs on a new thread; only loading the returned HTML
            // goes back to the UI thread, while the error dialog posts itself.
            final Runnable r = new Runnable() {
               public void run() {

                  EldeVexAnalyticsUtil psaUtil = EldeVexAnalyticsUtil.getInstance(getApplicationContext());
                  psaUtil.trackEvent("40|1", null);
                  psaUtil.dispatch(null, null);

                  final HashMap<String, String> eulaResponseMap = WebServices.retrieveEULA(EulaActivity.this);

                  // A response counts only when its success entry equals "true"; a null map or any
                  // other value goes to the error dialog.
                  if (eulaResponseMap != null && Text.equals("true", eulaResponseMap.get("success"))) {

                     runOnUiThread(new Runnable() {
                        public void run() {

                           try {
                              // With the files directory as base URL, relative references in the
                              // EULA HTML resolve against app-private files; if loading throws,
                              // the exception message is appended to the tracked event.
                              webview.loadDataWithBaseURL(getFilesDir().getPath(), eulaResponseMap.get("eulaText"), "text/html",
                                      "utf-8", null);

                              EldeVexAnalyticsUtil psaUtil = EldeVexAnalyticsUtil.getInstance(getApplicationContext());
                              psaUtil.trackEvent("41|", null);
                              psaUtil.dispatch(null, null);

                           } catch (Exception localException) {
                              EldeVexAnalyticsUtil psaUtil = EldeVexAnalyticsUtil.getInstance(getApplicationContext());
                              psaUtil.trackEvent("41|" + localException.getMessage(), null);
                              psaUtil.dispatch(null, null);
                           }
                        }
                     });

                  } else {

                     // A reason of devicehid selects the device-specific message; every other
                     // failure gets the generic network message.
                     if (eulaResponseMap != null && eulaResponseMap.containsKey("reason")
                             && Text.equalsIgnoreCase(eulaResponseMap.get("reason"), "devicehid")) {
                        showInitializeErrorDialog(true);
                     } else {
                        showInitializeErrorDialog();
                     }

                  }

               }

            };

            new Thread(r).start();

         } else {

            EldeVexAnalyticsUtil psaUtil = EldeVexAnalyticsUtil.getInstance(getApplicationContext());
            psaUtil.trackEvent("40|0", null);
            psaUtil.dispatch(null, null);

            showInitializeErrorDialog();
         }

         // Record the version code
         PreferenceService.setLastVersionCode(Integer.toString(trueVersionCode), this);
      }

      // Register the local broadcast receivers
      LocalBroadcastManager bcManager = LocalBroadcastManager.getInstance(this);

      // Receivers are registered on every create whichever EULA branch ran above, and onDestroy
      // must unregister these same instances.
      setFinishReciever(new FinishReciever());
      bcManager.registerReceiver(getFinishReciever(), new IntentFilter("finishMainActivity"));

      setFetchUIReciever(new FetchUIReciever());
      bcManager.registerReceiver(getFetchUIReciever(), new IntentFilter("fetchUI"));

      setDismissDialogsReceiver(new DismissDialogsReceiver());
      bcManager.registerReceiver(getDismissDialogsReceiver(), new IntentFilter("dismissDialogsIntent"));

      setMenuItemsReciever(new MenuItemsReciever());
      bcManager.registerReceiver(getMenuItemsReciever(), new IntentFilter("menuItemsIntent"));

      setGmailAccountsReciever(new GmailAccountsReciever());
      bcManager.registerReceiver(getGmailAccountsReciever(), new IntentFilter("retrieveGmailAccountsIntent"));

      setRichDialogReceiver(new RichDialogReceiver());
      bcManager.registerReceiver(getRichDialogReceiver(), new IntentFilter("SHOW_RICH_DIALOG"));

      setGooglePlayReceiver(new GooglePlayReceiver());
      bcManager.registerReceiver(getGooglePlayReceiver(), new IntentFilter(IABConstants.ACTION));

      setGoogleTrackerReciever(new GoogleTrackerReciever());
      // One tracker receiver serves five actions and tells them apart by intent action.
      bcManager.registerReceiver(getGoogleTrackerReciever(), new IntentFilter("trackEventIntent"));
      bcManager.registerReceiver(getGoogleTrackerReciever(), new IntentFilter("trackPageIntent"));
      bcManager.registerReceiver(getGoogleTrackerReciever(), new IntentFilter("setCustomVarIntent"));
      bcManager.registerReceiver(getGoogleTrackerReciever(), new IntentFilter("setReferrerIntent"));
      bcManager.registerReceiver(getGoogleTrackerReciever(), new IntentFilter("setGAPurchaseIntent"));

      // The AbsoluteLayout params make the WebView fill its parent in both directions.
      final AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(
              android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));

      webview.setLayoutParams(params);

      LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);

      // A view can have only one parent, and the shared WebView may still sit in an earlier
      // activity's layout, so it is detached first; addView would otherwise throw.
      ViewGroup viewGroup = (ViewGroup) webview.getParent();
      if (viewGroup != null) {
         viewGroup.removeView(webview);
      }

      mainLayout.addView(webview);

      // Built at the end of onCreate; onStart, onStop, onDestroy and onActivityResult all call it,
      // so it must exist before any of them run.
      iab2Helper = new IABV2Helper(this);

      // The update notification is removed whenever the activity is created.
      NotificationUtil.removeNotification(NotificationUtil.updateNotifId, this);
   }

   /**
    * Loads the local index page, first fetching UI assets when the page is missing or update is 1;
    * with update 0 and the page present, the existing files are used. The splash is shown either
    * way. Callers are onCreate and the fetchUI broadcast.
    */
   private void loadUI(int update) {

      showSplash();

      final File indexFile = new File(EldeVexApplication.getContext().getFilesDir().getPath() + "/uiAssets/index.htm");

      if (!indexFile.exists() || update == 1) {

         final WebView webview = ((EldeVexApplication) getApplicationContext()).getJavaScriptInterface().getParentWebView();
         // Clearing the cache keeps the WebView from serving stale copies of files the download
         // replaces.
         webview.clearCache(true);

         // Kill JavaScriptService until we know update has happened
         Intent stopServiceIntent = new Intent(getApplicationContext(), JavaScriptService.class);
         this.stopService(stopServiceIntent);

         final Runnable r = new Runnable() {
            public void run() {

               // The asset check blocks, so it runs on its own thread; on failure the error dialog
               // posts itself to the UI thread.
               boolean success = WebServices.checkUIAssestsUpdate(EulaActivity.this);

               if (success) {

                  // The caller-ID overlay stops itself while its page is missing: it starts now.
                  if (!CallerIdService.isShowing()) {
                     startService(new Intent(getApplicationContext(), CallerIdService.class).putExtra(CallerIdService.EXTRA_PRELOAD, true));
                  }

                  runOnUiThread(new Runnable() {
                     public void run() {
                        loadIndexAsset(indexFile.getPath());
                     }
                  });

               } else {
                  showInitializeErrorDialog();
               }

            }
         };
         new Thread(r).start();

      } else {

         // When the assets are already present, the event is tracked and the page loaded on the
         // calling thread, which must be the UI thread because WebView calls require it.
         EldeVexAnalyticsUtil psaUtil = EldeVexAnalyticsUtil.getInstance(getApplicationContext());
         psaUtil.trackEvent("45|0", null);
         psaUtil.dispatch(null, null);

         loadIndexAsset(indexFile.getPath());
      }

   }

   /**
    * Loads the given file into the shared WebView only if it exists and records in preferences
    * that the index was loaded; a missing file, even right after a download, ends in the error
    * dialog.
    */
   private void loadIndexAsset(final String filePath) {

      final File trueIndexFile = new File(filePath);

      if (trueIndexFile.exists()) {

         final WebView webview = ((EldeVexApplication) getApplicationContext()).getJavaScriptInterface().getParentWebView();

         webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
         webview.loadUrl("file://" + filePath);
         PreferenceService.setIndexLoaded(true, this);

         // On a first run the JavaScript service is not started from here.
         if (!initialRun) {
            ((EldeVexApplication) getApplicationContext()).getJavaScriptInterface().startJavaScriptService();
            initialRun = false;
         }

      } else {
         showInitializeErrorDialog();
      }
   }

   /**
    * The Handler is bound to the calling thread's looper, so the splash opens only after the
    * current work, such as onCreate, returns. Any progress dialog is closed first so the splash
    * takes its place, and each call makes a new splash dialog and overwrites the stored one.
    */
   private void showSplash() {

      ((EldeVexApplication) getApplicationContext()).getJavaScriptInterface().getParentWebView();

      Handler handler = new Handler();
      handler.post(new Runnable() {

         @Override
         public void run() {

            if (getReusableProgressDialog() != null) {
               getReusableProgressDialog().dismiss();
               setReusableProgressDialog(null);
            }

            setReusableSplashDialog(new SplashDialog(EulaActivity.this, R.style.SplashScreen, R.layout.activity_splash));
            getReusableSplashDialog().show();

         }

      });

   }

   /**
    * Handles a notification delivered to the existing activity. Clearing the intent afterwards
    * means onStart finds nothing in getIntent and cannot handle the same notification twice.
    */
   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);

      this.checkForNotification(intent);

      // Mark the intent null
      setIntent(null);

      // The start callback runs here only while the activity is running; otherwise the coming
      // onStart runs it.
      if (isRunning()) {

         ((EldeVexApplication) getApplicationContext()).getJavaScriptInterface().callBackOnStart();

      }

   }

   /**
    * Reads the notificationTranID extra and does nothing when Text.isNull rejects it; the
    * notificationUsesRoute extra, false by default, picks the branch.
    */
   private void checkForNotification(Intent intent) {
      String notificationStringExtra = intent.getStringExtra("notificationTranID");

      if (!Text.isNull(notificationStringExtra)) {
         if (intent.getBooleanExtra("notificationUsesRoute", false)) {

            try {
               String route = Text.substringAfter(notificationStringExtra, "route://");
               // Escape single quotes so the route stays inside the SQL string literal
               String safeRoute = route != null ? route.replace("'", "''") : null;
               String getNameQuery = "INSERT INTO launchRoute (route) VALUES ('" + safeRoute + "');";

               ((EldeVexApplication) getApplicationContext()).getDatabaseHelper().executeSQL(this, getNameQuery);

               ((EldeVexApplication) getApplicationContext()).getJavaScriptInterface()
                  .notificationSelectedCB(notificationStringExtra);

               NotificationUtil.clearCounts();
            } catch (Exception e) {
               LogUtil.e("EulaActivity#checkForNotification", "Error inserting route: " + e.getMessage(), this);
            }

         } else {

            // A plain notification has its id stored as the one to show before it is passed to
            // JavaScript.
            PreferenceService.setNotificationShowId(notificationStringExtra, this);
            EldeVexApplication eldeVexApplication = (EldeVexApplication) getApplicationContext();
            eldeVexApplication.getJavaScriptInterface().notificationSelectedCB(notificationStringExtra);

         }
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
      super.onActivityResult(requestCode, resultCode, intent);
      // Account names are taken only for REQUEST_CODE results with a non-null accounts array;
      // every result, whatever its code, still goes to the billing helper below.
      if (requestCode == REQUEST_CODE && intent != null && intent.getExtras() != null) {
         String key = "accounts";
         String[] accounts = intent.getExtras().getStringArray(key);
         if (accounts != null) {
            ((EldeVexApplication) this.getApplication()).getJavaScriptInterface().setGmailAddresses(accounts);
         }
      }
      iab2Helper.onActivityResult(requestCode, intent);
   }

   /**
    * Build.VERSION.SDK is a string and is parsed here. From API 14 the account manager is read
    * directly; below that, the login helper starts an activity whose result arrives in
    * onActivityResult.
    */
   public void retrieveGmailAccounts() {
      if (Integer.valueOf(Build.VERSION.SDK) >= 14) {
         retrieveGmailAccountsFromAccountManager();
      } else {
         GoogleLoginServiceHelper.getAccount(this, REQUEST_CODE, true);
      }
   }

   /**
    * Reaches AccountManager and Account only through reflection. The service name comes from the
    * public static ACCOUNT_SERVICE field found through this class. The name field of every account
    * is collected, whatever its type, in the order returned. Any reflective failure is logged, and
    * JavaScript then receives no addresses.
    */
   private void retrieveGmailAccountsFromAccountManager() {
      try {
         Class<?> accountManagerClazz = Class.forName("android.accounts.AccountManager");

         Field accountServiceField = this.getClass().getField("ACCOUNT_SERVICE");

         String accountServiceName = (String) accountServiceField.get(this);

         Object accountServiceInstance = accountManagerClazz.cast(getSystemService(accountServiceName));

         Method getAccountsMethod = accountManagerClazz.getMethod("getAccounts");

         Object[] accountsObject = (Object[]) getAccountsMethod.invoke(accountServiceInstance, (Object[]) null);

         if (accountsObject != null) {
            Class<?> accountClazz = Class.forName("android.accounts.Account");
            Field nameField = accountClazz.getField("name");

            String[] gmailAddresses = new String[accountsObject.length];
            for (int i = 0; i < accountsObject.length; i++) {
               accountClazz.cast(accountsObject[i]);
               String emailAddress = (String) nameField.get(accountClazz.cast(accountsObject[i]));
               gmailAddresses[i] = emailAddress;
            }

            ((EldeVexApplication) this.getApplication()).getJavaScriptInterface().setGmailAddresses(gmailAddresses);
         }

      } catch (Exception e) {
         LogUtil.e("EulaActivity#retrieveGmailAccountsFromAccountManager", "Error retrieving email address: " + e.getMessage(), this);
         e.printStackTrace();
      }
   }

   /**
    * Starts the EasyTracker session for this activity, which onStop ends with activityStop; on a
    * first run it also reports whether that start succeeded.
    */
   private void initalizeTrackers() {
      // Google Analytics
      try {
         EasyTracker.getInstance().activityStart(this);

         if (initialRun == true) {
            EldeVexAnalyticsUtil psaUtil = EldeVexAnalyticsUtil.getInstance(getApplicationContext());
            psaUtil.trackEvent("39|1", null);
            psaUtil.dispatch(null, null);
         }

      } catch (Exception e) {
         LogUtil.e("EulaActivity#initializeTrackers", "Error initializing GA!", getApplicationContext());
         e.printStackTrace();

         if (initialRun == true) {
            EldeVexAnalyticsUtil psaUtil = EldeVexAnalyticsUtil.getInstance(getApplicationContext());
            psaUtil.trackEvent("39|0", null);
            psaUtil.dispatch(null, null);
         }

      }
   }

   /**
    * Sets a high render priority, turns off cache use, and installs the DialogUtil web client plus
    * a chrome client that routes page console output to logcat.
    */
   private void initalizeWebviewExtras(final WebView webview) {

      webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
      webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

      webview.setWebViewClient(new DialogUtil.CustomWebViewClient(this, "WebView"));

      webview.setWebChromeClient(new WebChromeClient() {
         @Override
         public boolean onConsoleMessage(ConsoleMessage cm) {

            ConsoleMessage.MessageLevel messageLevel = cm.messageLevel();

            // Levels are checked against LogUtil's minimum: debug needs 1 or lower, any other
            // level not listed needs 2, warnings 3 and errors 4. With a minimum of 3, only
            // warnings and errors are logged.
            int min = LogUtil.getMinimumLogLevel();

            if (messageLevel == ConsoleMessage.MessageLevel.DEBUG) {
               if (min <= 1) {
                  Log.d("WebView#onConsoleMessage", cm.message() + " -- On line --> " + cm.lineNumber() + " of source ID -->" + cm.sourceId());
               }
            } else if (messageLevel == ConsoleMessage.MessageLevel.ERROR) {
               if (min <= 4) {
                  Log.e("WebView#onConsoleMessage", cm.message() + " -- On line --> " + cm.lineNumber() + " of source ID -->" + cm.sourceId());
               }
            } else if (messageLevel == ConsoleMessage.MessageLevel.WARNING) {
               if (min <= 3) {
                  Log.w("WebView#onConsoleMessage", cm.message() + " -- On line --> " + cm.lineNumber() + " of source ID -->" + cm.sourceId());
               }
            } else {
               if (min <= 2) {
                  Log.i("WebView#onConsoleMessage", cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId());
               }
            }

            // Returning true marks the console message as handled by this client.
            return true;
         }

         // A window closed by script clears the dialog WebView held by the JavaScript interface.
         @Override
         public void onCloseWindow(WebView window) {
            ((EldeVexApplication) getApplicationContext()).getJavaScriptInterface().setDialogWebView(null);
         }

      });

   }

   /**
    * Rebuilds menuitems from the stored menu JSON, an object whose menuItems array holds orderId,
    * captionText and iconPath entries. The list is cleared first, so a missing string leaves no
    * items and repeated calls never duplicate them. A JSON error stops parsing but keeps the items
    * read before it.
    */
   public void parseMenus() {
      menuitems.clear();

      final String menuItemsString = PreferenceService.getMenuString(EulaActivity.this);
      if (!Text.isNull(menuItemsString)) {
         try {
            JSONObject menus = new JSONObject(menuItemsString);
            JSONArray menuJSONARRAY = menus.getJSONArray("menuItems");
            for (int k = 0; k < menuJSONARRAY.length(); k++) {
               JSONObject currentItem = menuJSONARRAY.getJSONObject(k);
               int orderId = currentItem.getInt("orderId");
               String captionText = currentItem.getString("captionText");
               String iconPath = currentItem.getString("iconPath");

               BitmapDrawable iconBitmapDrawable = null;
               if (!Text.isNull(iconPath)) {
                  // iconPath is appended directly to filesDir/uiAssets, so it needs a leading
                  // slash; a missing or undecodable file leaves the item without an icon.
                  Bitmap iconBitmap = BitmapFactory.decodeFile(this.getFilesDir().getPath() + "/uiAssets" + iconPath);
                  if (iconBitmap != null) {
                     iconBitmapDrawable = new BitmapDrawable(getResources(), iconBitmap);
                  }
               }

               CustomMenuItems customMenuItem = new CustomMenuItems(orderId, captionText, iconBitmapDrawable);
               menuitems.add(customMenuItem);

            }

         } catch (JSONException e) {

            LogUtil.e("MainAcitivy#parseMenus", "Error creating menu items from JSON", this);

            e.printStackTrace();

         }
      }
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {

      // Erase old items
      menu.clear();

      for (CustomMenuItems currentItem : menuitems) {
         // Every item goes in group 1 with id orderId plus 7 and sort order orderId; for example,
         // orderId 2 gives id 9 at position 2.
         MenuItem myItem = menu.add(1, currentItem.getOrderID() + 7, currentItem.getOrderID(), currentItem.getText());

         BitmapDrawable icon = currentItem.getIcon();

         if (icon != null) {

            myItem.setIcon(icon);
         } else {

            myItem.setIcon(null);
         }
      }
      return super.onPrepareOptionsMenu(menu);

   }

   /**
    * JavaScript receives the selected item's title, not its id, so items with equal captions
    * cannot be told apart.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      ((EldeVexApplication) this.getApplication()).getJavaScriptInterface().notifyOptionMenuItemSelectedCB(item.getTitle().toString());
      return super.onOptionsItemSelected(item);
   }

   /**
    * Shows a pending error dialog, starts analytics, and then takes one of two paths. On a restart
    * it runs the JavaScript start callback unless the caller-ID overlay is visible. On the first
    * start after onCreate it clears the flag and handles any notification in the launch intent.
    */
   @Override
   protected void onStart() {

      setRunning(true);

      // An error found before the activity ran has its dialog made but not yet shown. It is
      // posted so that it opens after the splash posted in onCreate, on top of it.
      if (exitingOnError && getReusableAlertDialog() != null) {
         new Handler().post(new Runnable() {
            public void run() {
               getReusableAlertDialog().show();
            }
         });
      }

      initalizeTrackers();

      if (!onCreateWasCalled()) {

         if (!CallerIdService.isVisible()) {

            ((EldeVexApplication) getApplicationContext()).getJavaScriptInterface().callBackOnStart();
         }
      } else {
         LogUtil.d("EulaActivity#onStart", "Not calling the onResume callback", this);
         setOnCreateWasCalled(false);

         // getIntent is null once onNewIntent has handled and cleared an intent.
         Intent check = getIntent();
         if (check != null) {
            checkForNotification(check);
         }
      }

      iab2Helper.toDoOnStart();

      super.onStart();
   }

   @Override
   protected void onPause() {

      // Counts leaving the screen while the EULA is still unaccepted, meaning the stored value
      // equals "false" in any case; leaving through the error dialog is excluded by
      // exitingOnError.
      if ((Text.equalsIgnoreCase(PreferenceService.isEulaAccepted(this), "false")) && (!exitingOnError)) {
         EldeVexAnalyticsUtil psaUtil = EldeVexAnalyticsUtil.getInstance(getApplicationContext());
         psaUtil.trackEvent("44|1", null);
         psaUtil.dispatch(null, null);
      }

      super.onPause();

   }

   @Override
   protected void onStop() {
      // Mirrors onStart: it ends the analytics session, stops the billing helper and clears
      // isRunning, so later errors build their dialog without showing it.
      EasyTracker.getInstance().activityStop(this);

      iab2Helper.toDoOnStop();

      setRunning(false);
      super.onStop();
   }

   @Override
   protected void onDestroy() {

      // Unregisters every receiver registered in onCreate; the tracker receiver is unregistered
      // once, as the single instance registered for five actions.
      LocalBroadcastManager bcManager = LocalBroadcastManager.getInstance(this);
      bcManager.unregisterReceiver(getFinishReciever());
      bcManager.unregisterReceiver(getFetchUIReciever());
      bcManager.unregisterReceiver(getMenuItemsReciever());
      bcManager.unregisterReceiver(getGmailAccountsReciever());
      bcManager.unregisterReceiver(getDismissDialogsReceiver());
      bcManager.unregisterReceiver(getRichDialogReceiver());
      bcManager.unregisterReceiver(getGoogleTrackerReciever());
      bcManager.unregisterReceiver(getGooglePlayReceiver());

      LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);
      // The shared WebView is detached so this destroyed layout no longer holds it; the next
      // onCreate attaches it again.
      mainLayout.removeView(((EldeVexApplication) this.getApplication()).getJavaScriptInterface().getParentWebView());

      ((EldeVexApplication) this.getApplication()).getDatabaseHelper().closeDatabase(this.getApplicationContext());

      iab2Helper.toDoOnDestroy();

      if (DialogUtil.getRichDialog() != null) {
         DialogUtil.dismiss();
      }

      super.onDestroy();
   }

   /**
    * Back never finishes the activity here: super is not called, and the JavaScript interface
    * decides what going back does.
    */
   @Override
   public void onBackPressed() {
      ((EldeVexApplication) this.getApplication()).getJavaScriptInterface().goBack();
   }

   /**
    * Generic network-error variant of the dialog below.
    */
   public void showInitializeErrorDialog() {
      showInitializeErrorDialog(false);
   }

   /**
    * Builds the exit-only error dialog and can be called from any thread, because the dialog work
    * is posted to the UI thread. exitingOnError is set first, on the calling thread, so onPause
    * and onStart see it. The dialog is shown at once only while the activity is running; otherwise
    * it is kept for onStart.
    */
   public void showInitializeErrorDialog(boolean byDeviceID) {

      exitingOnError = true;

      final String s;

      // Set the right error message for the device
      if (byDeviceID) {
         s = getString(R.string.no_phone_number_error_message);
      } else {
         s = "Application can not initialize. Please check your network connection and try again later.";
      }

      this.runOnUiThread(new Runnable() {
         public void run() {
            setReusableAlertDialog(NotificationUtil.showInfoDialog("Initialization Error", s, "Exit", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                  // Exit closes every dialog and then finishes the activity.
                  dismissDialogs();
                  finish();
               }
            }, EulaActivity.this));

            if (isRunning()) {
               getReusableAlertDialog().show();
            }

         }
      });

   }

   /**
    * Closes whichever progress, alert, splash and rich dialogs exist and clears the stored
    * references; it runs from the error dialog's Exit button and from the dismissDialogsIntent
    * broadcast.
    */
   private void dismissDialogs() {
      if (getReusableProgressDialog() != null) {
         this.runOnUiThread(new Runnable() {
            public void run() {
               getReusableProgressDialog().dismiss();
            }
         });
         setReusableProgressDialog(null);
      }

      if (getReusableAlertDialog() != null) {
         this.runOnUiThread(new Runnable() {
            public void run() {
               getReusableAlertDialog().dismiss();
            }
         });
         setReusableAlertDialog(null);
      }

      if (getReusableSplashDialog() != null) {
         this.runOnUiThread(new Runnable() {
            public void run() {
               getReusableSplashDialog().dismiss();
            }
         });
         setReusableSplashDialog(null);
      }

      if (DialogUtil.getRichDialog() != null) {
         this.runOnUiThread(new Runnable() {
            public void run() {
               DialogUtil.dismiss();
            }
         });
      }
   }

   public boolean onCreateWasCalled() {
      return onCreateWasCalled;
   }

   /**
    * Whatever the parameter's name says, the value only records whether onCreate has run since the
    * last onStart.
    */
   public void setOnCreateWasCalled(boolean sendOnStartMessage) {
      onCreateWasCalled = sendOnStartMessage;
   }

   /**
    * Shows a rich dialog built from the html extra or, failing that, from the url extra with an
    * optional script. html wins when both are set, and nothing happens when neither is; a null
    * dialog is only logged.
    */
   private class RichDialogReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         if (!Text.isNull(intent.getStringExtra("html"))) {
            Dialog richDialog = DialogUtil.createRichDialogHtml(EulaActivity.this, intent.getStringExtra("html"));
            if ((richDialog != null) && (EulaActivity.this != null)) {
               richDialog.show();
            } else {
               LogUtil.e("EulaActivity#RichDialogReceiver",
                       "Null object returned from createRichDialogHtml attempting to create Dialog in RichDialogReceiver. Thought to be caused by null context being used",
                       context);
            }
         } else if (!Text.isNull(intent.getStringExtra("url"))) {
            Dialog richDialog = DialogUtil.createRichDialogUrl(EulaActivity.this, intent.getStringExtra("url"), intent
                    .getStringExtra("script"));
            if ((richDialog != null) && (EulaActivity.this != null)) {
               richDialog.show();
            } else {
               LogUtil.e("EulaActivity#RichDialogReceiver",
                       "Null object returned from createRichDialogUrl attempting to create Dialog in RichDialogReceiver. Thought to be caused by null context being used",
                       context);
            }
         }
      }
   }

   private RichDialogReceiver getRichDialogReceiver() {
      return richDialogReceiver;
   }

   private void setRichDialogReceiver(RichDialogReceiver richDialogReciever) {
      this.richDialogReceiver = richDialogReciever;
   }

   /**
    * Sends the whole task to the background instead of finishing, so the activity and its WebView
    * stay alive.
    */
   private class FinishReciever extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         EulaActivity.this.moveTaskToBack(true);
      }
   }

   private FinishReciever getFinishReciever() {
      return finishReciever;
   }

   private void setFinishReciever(FinishReciever finishReciever) {
      this.finishReciever = finishReciever;
   }

   /**
    * Calls loadUI with the fetchUIUpdateExtra value, or 0 when it is absent; senders pass 1 to
    * force a download.
    */
   private class FetchUIReciever extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         EulaActivity.this.loadUI(intent.getIntExtra("fetchUIUpdateExtra", 0));
      }
   }

   private FetchUIReciever getFetchUIReciever() {
      return fetchUIReciever;
   }

   private void setFetchUIReciever(FetchUIReciever fetchUIReciever) {
      this.fetchUIReciever = fetchUIReciever;
   }

   /**
    * Rebuilds menuitems; the visible menu changes the next time the options menu is prepared.
    */
   private class MenuItemsReciever extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         EulaActivity.this.parseMenus();
      }
   }

   private MenuItemsReciever getMenuItemsReciever() {
      return menuItemsReciever;
   }

   private void setMenuItemsReciever(MenuItemsReciever menuItemsReciever) {
      this.menuItemsReciever = menuItemsReciever;
   }

   /**
    * Starts the account lookup; results reach JavaScript either directly or through
    * onActivityResult.
    */
   private class GmailAccountsReciever extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         EulaActivity.this.retrieveGmailAccounts();
      }
   }

   private GmailAccountsReciever getGmailAccountsReciever() {
      return gmailAccountsReciever;
   }

   private void setGmailAccountsReciever(GmailAccountsReciever gmailAccountsReciever) {
      this.gmailAccountsReciever = gmailAccountsReciever;
   }

   /**
    * Fetches the default tracker on each broadcast and branches by action; extras missing from the
    * intent arrive as null strings or 0 values.
    */
   private class GoogleTrackerReciever extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {

         GoogleAnalytics gaInstance = GoogleAnalytics.getInstance(getApplicationContext());

         Tracker tracker = gaInstance.getDefaultTracker();

         String intentAction = intent.getAction();

         if (Text.equals(intentAction, "trackEventIntent")) {
            String categoryName = intent.getStringExtra("categoryName");
            String actionName = intent.getStringExtra("actionName");
            String label = intent.getStringExtra("label");
            long value = intent.getLongExtra("value", 0);

            tracker.sendEvent(categoryName, actionName, label, value);
         } else if (Text.equals(intentAction, "trackPageIntent")) {
            String pagePath = intent.getStringExtra("pagePath");

            tracker.sendView(pagePath);
         } else if (Text.equals(intentAction, "setReferrerIntent")) {
            String referrerURL = intent.getStringExtra("referrerURL");

            tracker.setReferrer(referrerURL);
         } else if (Text.equals(intentAction, "setGAPurchaseIntent")) {
            // A purchase becomes a transaction with zero tax and shipping and one item of quantity
            // 1, priced at the whole purchase amount.
            String purchaseId = intent.getStringExtra("purchaseIdExtra");
            long purchaseAmount = intent.getLongExtra("purchaseAmountExtra", 0);
            String orderAffilitation = intent.getStringExtra("orderAffilitationExtra");
            String productSKU = intent.getStringExtra("productSKUExtra");
            String productName = intent.getStringExtra("productNameExtra");
            String productCategory = intent.getStringExtra("productCategoryExtra");

            Transaction myTrans = new Transaction.Builder(purchaseId, purchaseAmount).setAffiliation(orderAffilitation).setTotalTaxInMicros(0)
                    .setShippingCostInMicros(0).build();
            myTrans.addItem(new Transaction.Item.Builder(productSKU, productName, purchaseAmount, 1).setProductCategory(productCategory)
                    .build());
            tracker.sendTransaction(myTrans);
         }
      }
   }

   /**
    * The billing action comes in the iab_intent_action extra and is matched case-insensitively.
    * Purchase, check and cancel go to the billing helper, change and error go to JavaScript, and
    * any other action is ignored.
    */
   private class GooglePlayReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {

         String intentAction = intent.getStringExtra("iab_intent_action");

         LogUtil.d("EulaActivity.GooglePlayReceiver#onReceive", "Action: " + intentAction, EulaActivity.this);

         if (Text.equalsIgnoreCase(intentAction, IABConstants.ACTION_PURCHASE)) {

            iab2Helper.buyItem(intent.getStringExtra("product_sku"), intent.getStringExtra("payload"));

         } else if (Text.equalsIgnoreCase(intentAction, IABConstants.ACTION_CHECK)) {

            iab2Helper.restoreTransactions();

         } else if (Text.equalsIgnoreCase(intentAction, IABConstants.ACTION_CANCEL)) {

            iab2Helper.editSubscriptions();

         } else if (Text.equalsIgnoreCase(intentAction, IABConstants.ACTION_CHANGE)) {

            ((EldeVexApplication) getApplicationContext()).getJavaScriptInterface().purchaseStateChangedCB(
                    intent.getStringExtra("purchase_json"), intent.getStringExtra("signature"));

         } else if (Text.equalsIgnoreCase(intentAction, IABConstants.ACTION_ERROR)) {

            ((EldeVexApplication) getApplicationContext()).getJavaScriptInterface().onInAppBillingErrorCB(
                    intent.getStringExtra("error"));

         }
      }
   }

   private GoogleTrackerReciever getGoogleTrackerReciever() {
      return googleTrackerReciever;
   }

   private void setGoogleTrackerReciever(GoogleTrackerReciever googleTrackerReciever) {
      this.googleTrackerReciever = googleTrackerReciever;
   }

   private GooglePlayReceiver getGooglePlayReceiver() {
      return googlePlayReciever;
   }

   private void setGooglePlayReceiver(GooglePlayReceiver googlePlayReceiver) {
      this.googlePlayReciever = googlePlayReceiver;
   }

   private ProgressDialog getReusableProgressDialog() {
      return reusableProgressDialog;
   }

   private void setReusableProgressDialog(ProgressDialog reusableProgressDialog) {
      this.reusableProgressDialog = reusableProgressDialog;
   }

   private void setReusableSplashDialog(SplashDialog dialog) {
      reusableSplashDialog = dialog;
   }

   private SplashDialog getReusableSplashDialog() {
      return reusableSplashDialog;
   }

   private class DismissDialogsReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         dismissDialogs();
      }

   }

   private DismissDialogsReceiver getDismissDialogsReceiver() {
      return dismissDialogsReceiver;
   }

   private void setDismissDialogsReceiver(DismissDialogsReceiver dismissDialogsReceiver) {
      this.dismissDialogsReceiver = dismissDialogsReceiver;
   }

   /**
    * The pending or shown initialization error dialog; onStart shows it when it is set and
    * exitingOnError is true.
    */
   private AlertDialog getReusableAlertDialog() {
      return reusableAlertDialog;
   }

   private void setReusableAlertDialog(AlertDialog reusableAlertDialog) {
      this.reusableAlertDialog = reusableAlertDialog;
   }

   private boolean isRunning() {
      return isRunning;
   }

   /**
    * Written only by onStart and onStop; showInitializeErrorDialog reads it to decide whether to
    * show its dialog at once.
    */
   private void setRunning(boolean isRunning) {
      this.isRunning = isRunning;
   }

}
