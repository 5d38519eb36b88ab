package com.eldevex.common.sdk.org.metova.mobile.rt.android.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.util.ProvisionedPaymentApplications;
import com.eldevex.common.sdk.org.metova.mobile.ResourceManagedApplication;
import com.eldevex.common.sdk.org.metova.mobile.rt.system.MobileApplication;
import com.eldevex.common.sdk.org.metova.mobile.util.Version;
import com.eldevex.common.util.LogUtil;

/**
 * This class represents an Application that runs on the Android platform.
 */
public class Application extends MobileApplication
{
    private ResourceManagedApplication resourceBasedApplication;
    
    /**
     * This method retrieves the application that was last set.
     */
    public ResourceManagedApplication getApplication()
    {
        return this.resourceBasedApplication;
    }

    /**
     * This method sets the application that this interface extends.
     */
    public void setApplication(ResourceManagedApplication resourceBasedApplication)
    {
        this.resourceBasedApplication = resourceBasedApplication;
    }

    /**
     * This method returns the reference for the running copy of the application's module.
     */
    public int getModuleHandle()
    {
        throw new RuntimeException("Not implemented");
    }

    /**
     * This method indicates whether the current thread is the event dispatcher.
     * 
     * @return true if the current thread is the event dispatcher thread, false otherwise. 
     */
    public boolean isEventDispatchThread()
    {
        throw new RuntimeException("Not implemented");
    }

    /**
     * This method retrieves the process ID for this application.
     * 
     * @return The application's process ID.
     */
    public int getProcessId()
    {
        throw new RuntimeException("Not implemented");
    }

    /**
     * This method retrieves the module descriptor for the currently running code module.
     * 
     * @return The function returns a reference to an current code module descriptor.
     */
    public Object getDescriptor()
    {
        throw new RuntimeException("Not implemented");
    }

    /**
     * This method is to retrieve the name of the module associated with the application.
     * 
     * @return The name of the module associated with this application.
     */
    public String getModuleName()
    {
        // Android has no notion of module, so a fixed name is used
        return "android";
    }

    /**
     * This method retrieves the name of the application associated with this object.
     * 
     * @return Name of the application associated with this object.
     */
    public String getName()
    {
		// The return value is discarded; only the static context is used after this call.
		ProvisionedPaymentApplications.getApplication();
		Context context = ProvisionedPaymentApplication.getContext();
		String packageName = context.getPackageName();
		PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
		try 
        {
			packageInfo = pm.getPackageInfo(packageName, 0);
		} 
        catch (PackageManager.NameNotFoundException e) 
        {
			// After logging, execution falls through with packageInfo still null, and the next
			// dereference throws NullPointerException.
			LogUtil.e("Application#getName", "Unable to find package name", context);
			e.printStackTrace();
		}
		
		// Returns the package name, not a user-visible label.
		String appName = packageInfo.packageName;
		
        return appName;
    }

    /**
     * This method returns the version of the application associated with this object.
     * 
     * @return The version of the application associated with this object.
     */
    public Version getVersion()
    {
		ProvisionedPaymentApplications.getApplication();
		Context context = ProvisionedPaymentApplication.getContext();
		String packageName = context.getPackageName();
		PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
		try 
        {
			packageInfo = pm.getPackageInfo(packageName, 0);
		} 
        catch (PackageManager.NameNotFoundException e) 
        {
			LogUtil.e("Application", "Unable to find package name", context);
			e.printStackTrace();
		}
		
		// versionName can be null, and then Version receives null.
		String appVersion = packageInfo.versionName;
        
        return new Version(appVersion);
    }

    /**
     * This indicates if the application should run on startup. 
     * 
     * @return true if the application should run on startup. 
     */
    public boolean isAutoRunOnStartup()
    {
        throw new RuntimeException("Not implemented");
    }

    /**
     * This method indicates whether the current thread is running in the foreground or not.
     * 
     * @return true if the current thread is running in the foreground.
     */
    public boolean isForeground()
    {
        throw new RuntimeException("Not implemented");
    }

    public boolean isSystemModule()
    {
        throw new RuntimeException("Not implemented");
    }
    
}
