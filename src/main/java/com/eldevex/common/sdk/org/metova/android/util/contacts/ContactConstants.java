package com.eldevex.common.sdk.org.metova.android.util.contacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;

import com.eldevex.common.sdk.org.metova.android.Objects;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;

public class ContactConstants 
{
	//used to generate the base set of contact fields. The classes are looked up by reflection,
	//preferring the v5 contacts API and falling back to the v3 one.
	
	public static final String BASE_CONTACT_CLASS_V3 = "android.provider.Contacts";
	public static final String BASE_CONTACT_CLASS_V5 = "android.provider.ContactsContract";
		
	private static final Uri BASE_URI_V3 = Contacts.People.CONTENT_URI;

	/**
	 * Tries the v5 ContactsContract.Contacts class first, then v3 Contacts.People; returns null if
	 * neither loads.
	 */
	public static Class<?> getContactClass() {
		Class<?> contacts = null;
		
		try{
			contacts = Class.forName(BASE_CONTACT_CLASS_V5+"$Contacts");
		} catch (ClassNotFoundException e) {
			try{
				contacts = Class.forName(BASE_CONTACT_CLASS_V3+"$People");
			} catch(ClassNotFoundException e2) {
				//Do not handle here
			}
		}
		
		return contacts;
	}
	
	/**
	 * Returns the v5 Email data kind if it exists, otherwise v3 ContactMethods, otherwise null.
	 */
	public static Class<?> getEmailClass(){
		Class<?> emails = null;
		
		try{
			emails = Class.forName(BASE_CONTACT_CLASS_V5+"$CommonDataKinds$Email");
		} catch (ClassNotFoundException e) {
			try{
				emails = Class.forName(BASE_CONTACT_CLASS_V3+"$ContactMethods");
			} catch(ClassNotFoundException e2) {
				//Do not handle here
			}
		}
		
		return emails;
	}
	
	//PHONE
	public static Class<?> getPhoneClass(){
		Class<?> phone = null;
		
		try{
			phone = Class.forName(BASE_CONTACT_CLASS_V5+"$CommonDataKinds$Phone");
		} catch (ClassNotFoundException e) {
			try{
				phone = Class.forName(BASE_CONTACT_CLASS_V3+"$Phones");
			} catch(ClassNotFoundException e2) {
				//Do not handle here
			}
		}
		
		return phone;
	}
	
	/**
	 * Grabs the specified field from contacts
	 * 
	 * @param field
	 * @return Object
	 */
	public static <T> T getContactField(String field) {
		T contactField = null;
				
		try {
			contactField = Objects.uncheckedCast(getContactClass().getField(field).get(null));
		} catch (Exception e) {}
		
		return contactField;
	}

	/**
	 * Below SDK 5 the "data" column must be passed explicitly; SDK 5+ takes null.
	 * 
	 * @return
	 */
	public static String[] getEmailData() {
		if (Integer.parseInt(Build.VERSION.SDK) < 5) return new String[]{"data"};
		
		return null;
	}
	
	public static <T> T getEmailField(String field){
		
		T emailField = null;
		//v5.0+ names the "PERSON_ID" field "CONTACT_ID"
		if(Text.equals(field, "PERSON_ID") && Integer.parseInt(Build.VERSION.SDK) >= 5){
			field = "CONTACT_ID";
		}// End v5.0+ change

		//v5.0+ names CONTENT_EMAIL_URI "CONTENT_URI"
		else if(Text.equals(field, "CONTENT_EMAIL_URI") && Integer.parseInt(Build.VERSION.SDK) >= 5){
			field = "CONTENT_URI";
		}// End v5.0+ change
		
		try{
			emailField = (T)getEmailClass().getField(field).get(null);
		} catch(Exception e){}

		
		return emailField;
	}
	
	/**
	 * Falls back to the v3 "person" column when the v5 CONTACT_ID constant is not reachable.
	 */
	public static String getEmailPersonId(){
		String id = "person";
		try{
			id = (String)Class.forName(BASE_CONTACT_CLASS_V5+"$CommonDataKinds$Email").getField("CONTACT_ID").get(null);
		} catch(Exception e){}
		
		return id;
	}
	
	public static <T> T getPhoneField(String field){
		T phoneField = null;
		//SDK v5.0 names the PERSON_ID field CONTACT_ID, and CONTACT_ID maps to the CONTENT_URI field
		if(Text.equals(field, "PERSON_ID") && Integer.parseInt(Build.VERSION.SDK) >= 5){
			field = "CONTACT_ID";
		}//END v5.0+ changes
		else if(Text.equals(field, "CONTACT_ID") 
				&& Integer.parseInt(Build.VERSION.SDK) >= 5){
			field = "CONTENT_URI";
		}
		else if(Text.equals(field, "NUMBER") 
				&& Integer.parseInt(Build.VERSION.SDK) >= 5){
			field = "DATA";
		}
		
		try
		{
			phoneField = (T)getPhoneClass().getField(field).get(null);
		} catch(Exception e){}
		
		return phoneField;
	}
	
	/**
	 * 
	 * @return Unified intent for picking a person from the contact list
	 */
	public static Intent getContactPickerIntent()
	{
		// Starts from the v3 URI, which stays in use if the v5 lookup throws; for a static field
		// the argument to get is ignored.
		Uri baseUriCopy = BASE_URI_V3;
		
		try
		{
			baseUriCopy = (Uri)Class.forName(BASE_CONTACT_CLASS_V5+"$Contacts")
				.getField("CONTENT_URI").get(baseUriCopy);
		} catch (Exception e) {
			// fall back to v3 URI
		}

		return new Intent(Intent.ACTION_PICK, baseUriCopy);
	}
	
}//end class
