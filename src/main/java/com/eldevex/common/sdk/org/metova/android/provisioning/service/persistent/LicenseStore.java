/*
 * Persists License objects in one AndroidMakoStore keyed by this class's name, and load() serves
 * the current license back. An id recorded by onUpdateObject lets load() fetch that license
 * directly. With no id recorded, load() scans every stored element and returns the one with the
 * greatest serial id.
 */
package com.eldevex.common.sdk.org.metova.android.provisioning.service.persistent;

import com.eldevex.common.sdk.org.metova.mobile.persistence.UID;
import com.eldevex.common.sdk.org.metova.mobile.persistence.mako.SerialObject;
import com.eldevex.common.sdk.org.metova.mobile.provisioning.model.license.License;
import com.eldevex.common.sdk.org.metova.mobile.rt.android.persistence.mako.AndroidMakoStore;

public class LicenseStore extends AndroidMakoStore{

	/**
	 * The UID is built from the fully qualified class name, so moving or renaming the class points
	 * the store at different data.
	 */
	private static final UID STORE_UID = new UID(LicenseStore.class.getName());
	
	private static LicenseStore myself;
	/**
	 * Held in memory only; it stays null until onUpdateObject records an id.
	 */
	private String licenseSerialId;
	
	protected LicenseStore() {
		super(STORE_UID);
	}
	
	/**
	 * returns the shared license store
	 */
	public static LicenseStore instance() {
		if(myself == null){
			myself = new LicenseStore();
		}
		return myself;
	}
	
	public void persist(License license){
		persistObject(license);
	}
	
	public void remove(License license){
		remove(license);
		setLicenseSerialId(null);
		
	}
	
	protected void onUpdateObject(String id, String serialData){
		super.onUpdateObject(id,serialData);
		setLicenseSerialId(id);
	}
	
	public License load(){
		License license;
		String licenseSerialId = getLicenseSerialId();
		if(licenseSerialId != null){
			license =(License) loadObject(getLicenseSerialId());
		}
		else {
			SerialObject[] licenses = elements();
			if(licenses.length > 0){
				// pick the license with the highest serial id
				String serialId="";
				int index = 0;
				for(int i=0; i<licenses.length; i++){ 
					String curId = licenses[i].getSerialId();
					// Ids are compared as strings, so "9" beats "10", and equal ids keep the
					// earlier element.
					if(curId.compareTo(serialId)>0){
						serialId = curId;
						index = i;
					}
				}
				license = (License) licenses[index];
			}
			else {
				license = null;
			}
				
		}
		return license;
	}
	
	
	private void setLicenseSerialId(String licenseSerialId) {
		this.licenseSerialId = licenseSerialId;
	}
	
	private String getLicenseSerialId() {
		return licenseSerialId;
	}
}
