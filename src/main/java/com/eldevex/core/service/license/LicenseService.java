/*
 * Refreshes the app's license from a server and keeps it in the local LicenseStore, falling back
 * to the stored copy when the refresh fails. A lazily created shared instance holds a checking
 * flag. performLicenseCheck returns null at once while that flag is set; otherwise it sets the
 * flag, calls the inherited updateLicense, replaces the stored license with the result and clears
 * the flag. On failure it clears the flag, sends the stored license with an error status to the
 * JavaScript interface's getLicenseDataCB, and returns null.
 */
package com.eldevex.core.service.license;

import android.content.Context;

import com.eldevex.common.sdk.org.metova.android.provisioning.service.license.AndroidLicenseService;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.persistent.LicenseStore;
import com.eldevex.common.sdk.org.metova.mobile.license.LicenseParser;
import com.eldevex.common.sdk.org.metova.mobile.provisioning.model.license.License;
import com.eldevex.common.util.LogUtil;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.service.json.JSONObjectEscaper;

import org.json.JSONObject;

public class LicenseService extends AndroidLicenseService {
	/**
	 * Created on the first instance() call and reused after that.
	 */
	private static LicenseService myself;
	
	/**
	 * Set while a check runs, so a second call during that time returns null instead of starting
	 * another request.
	 */
	private boolean checking;
	
	/**
	 * Five days in milliseconds, 1000*60*60*24*5 = 432,000,000, which still fits in an int, so the
	 * multiplication does not overflow.
	 */
	private final long EXPIRATION_WARNING_THRESHOLD = (1000 * 60 * 60 * 24 * 5);

	public LicenseService() {
	}
	
	public static LicenseService instance() {
		if (myself == null) {
			myself = new LicenseService();
		}
		
		return myself;
	}
	
	/**
	 * Returns a JSONObject holding the given stored license under "orderInfo".
	 * 
	 * @param license
	 * @param context
	 */
	public JSONObject loadStoredLicense(License license, Context context) {

		JSONObject licenseJson = new JSONObject();
		
		try{
			// If the conversion throws, the error is logged and an object with no "orderInfo" key
			// is returned.
			licenseJson.put("orderInfo", LicenseParser.storedLicenseToJSON(license));				
		}catch(Exception e){
			LogUtil.e("LicenseService#loadStoredLicense", "Error creating callback JSON for stored license", context);
			e.printStackTrace();
		}

		return licenseJson;
	}
	
	/**
	 * Returns the json object filled by updateLicense on success, and null when a check is already
	 * running or the check fails.
	 */
	public JSONObject performLicenseCheck(String baseURL, int timeoutValue, String uriString, String bodyContents, Context context){

		JSONObject json = new JSONObject();

		if(isChecking()){
			
			return null;
		}else{

			try{
				
				setChecking(true);
				
				/* We retrieve a valid license here. */
				License newestLicense = updateLicense(json, baseURL, uriString, bodyContents, timeoutValue, context);
				
				/* Re-persist the content. */
				
				LicenseStore licenseStore = LicenseStore.instance();
				
				// The table is emptied before persisting, so only the newest license is left
				// stored.
				licenseStore.emptyTable();
				licenseStore.persist(newestLicense);
				
    			setChecking(false);
				
			}catch(Exception e){
                
				// The flag is cleared before reporting, so later checks can run even if the
				// reporting below fails.
				setChecking(false);
				
				LogUtil.e("LicenseService#performLicenseCheck", "There was an error checking the license", context);
				e.printStackTrace();
			
				try {
					LicenseService licenseService = LicenseService.instance();
					
					final JSONObject storedLicenseJson = licenseService.loadStoredLicense(LicenseStore.instance().load(), context);
					
                    if(storedLicenseJson == null){
                    	
                    	json.put("httpStatusCode", -1);
        				json.put("exceptionText", e.getMessage());
						
						((EldeVexApplication)context.getApplicationContext()).getJavaScriptInterface().getLicenseDataCB(JSONObjectEscaper.jsonObjectToString(json));
					}else{
						
						// The value -1 stands in for an HTTP status so the callback receiver can
						// tell this stored copy came from a failed check.
						storedLicenseJson.put("httpStatusCode", -1);
						storedLicenseJson.put("exceptionText", e.getMessage());
						((EldeVexApplication)context.getApplicationContext()).getJavaScriptInterface().getLicenseDataCB(JSONObjectEscaper.jsonObjectToString(storedLicenseJson));
					}
				} catch (Throwable t2) {

					LogUtil.e("LicenseService#performLicenseCheck", "There was an error reporting a license error", context);
					t2.printStackTrace();
				}
				
				// Null tells the caller the check failed; the callback has already delivered the
				// fallback data.
				json = null;
			}
		}

		return json;
	}
	
	public void setChecking(boolean checking) {

		this.checking = checking;
	}
	
	public boolean isChecking() {

		return checking;
	}
	
}
