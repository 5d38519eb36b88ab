/*
 * Gives the running Application a static handle and declares the hooks a concrete application must
 * supply. These are the license service, the payment server addresses, the module name, the
 * activity classes and the shared-preference lookup. The handle is set in onCreate, and getContext
 * hands it to code with no Context of its own, such as the payment timer task and the license
 * service.
 */
package com.eldevex.common.sdk.org.metova.android.provisioning.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.eldevex.common.sdk.org.metova.android.provisioning.service.license.AndroidLicenseService;

/**
 * This abstract subclass extends Application so concrete implementations can provide
 * the license service and the payment configuration used by provisioning functionality.
 */
public abstract class ProvisionedPaymentApplication extends Application {
  
  /**
   * Holds the one running Application; it stays null until onCreate runs, so getContext called
   * earlier returns null.
   */
  private static Application instance;

  @Override
  public void onCreate() {
  	instance = this;
    super.onCreate();
  }
  
  /**
   * Returns the application context.
   * @return context
   */
  public static Context getContext() {
  	// Returns the Application itself typed as Context, the application-wide context rather than
  	// any Activity's.
  	return instance;
  }
  
  /**
   * Returns the license service of the application.
   * @return licenseService
   */
  public abstract AndroidLicenseService getLicenseService();

  /**
   * Returns the payment domain. It needs to be implemented by the extending Application.
   * @return paymentDomain
   */
  public abstract String getPaymentDomain();

  /**
   * Returns the update URI that is appended to the payment domain.
   * @return uri
   */
  public abstract String getPaymentUri();
  
  /**
   * Returns the module name.
   * @return moduleName
   */
  public abstract String getModuleName();
  
  /**
   * Returns the payment activity class.
   * @return activityClass
   */
  public abstract Class<Activity> getPaymentActivity();
  
  /**
   * Returns the purchase activity class.
   * @return activityClass
   */
  public abstract Class<Activity> getPurchaseActivity();
  
  /**
   * Returns the activity class used when there is an error during payment.
   * @return activityClass
   */
  public abstract Class<Activity> getPaymentErrorActivity();

  /**
   * Returns the URL of the payment server.
   * @return paymentServiceUrl
   */
  
  public abstract String getPaymentServiceUrl();

  /**
   * Returns the shared preference value for the given key.
   * @return value
   */
  public abstract String getSharedPreference(String sharedPreference);


}
