/*
 * Keeps one lazily created instance holding two flags. checkForUpdates reads the check-in flag and
 * logs whether a license request is queued or skipped.
 */
package com.eldevex.common.sdk.org.metova.android.provisioning.service.license;

import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.util.LogUtil;

/**
 * Provisioned license service.
 * The class is <code>Singleton</code> instantiated.
 */
public class AndroidProvisionedLicenseService {
  
  private static AndroidProvisionedLicenseService myself;
  /**
   * Starts true, and only this class's private setter can change it.
   */
  private boolean checkinEnabled = true;
  private boolean userNotified = false;
  
  /**
   * Returns the static instance of the service. 
   * If this object does not exist, it is created. 
   * @return instance
   */
  public static AndroidProvisionedLicenseService instance() {
    // The second null check inside the lock stops two threads that both passed the first check
    // from each creating an instance.
    if(myself == null) {
      synchronized(AndroidProvisionedLicenseService.class) {
        if(myself == null) { 
          myself = new AndroidProvisionedLicenseService();
        }
      }
    }
    return myself;
  }
  
  public void checkForUpdates() { 
    if(isCheckinEnabled()) {
      // Any Throwable from logging is printed and swallowed, so this branch never throws.
      try {
        LogUtil.i("AndroidProvisionedLicenseService,checkForUpdates", "Queued License Request.", ProvisionedPaymentApplication.getContext());
      } 
      catch (Throwable t) {
        t.printStackTrace();
      } 
    } 
    else {
      LogUtil.w("AndroidProvisionedLicenseService,checkForUpdates", "Not checking for license updates, as the service has been disabled.", ProvisionedPaymentApplication.getContext());
    } 
  } 
  
  
  private void setCheckinEnabled(boolean checkinEnabled) {
    this.checkinEnabled = checkinEnabled;
  }

  private boolean isCheckinEnabled() {
    return checkinEnabled;
  }


  private void setUserNotified(boolean userNotified) {
    this.userNotified = userNotified;
  }

  private boolean isUserNotified() {
    return userNotified;
  }

}
