package com.eldevex.common.sdk.org.metova.android.util.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.eldevex.common.sdk.org.metova.android.model.Contact;
import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;

import java.util.ArrayList;

/**
 * Reads device contacts through the field names resolved by ContactConstants, so the same code
 * works on the v3 and v5 contacts APIs.
 */
public class ContactReader {
	
	
	/**
	 * Returns all of the the contacts currently present on the device. Note: the returned Contact objects are very lightweight.
	 * They represent all of the information necessary to represent the contact but that information IS NOT fully populated.
	 * 
	 * @param Content resolver used to read the mobile device contacts
	 * @return ArrayList<Contact> - An array of every contact information for each contact on that device. 
	 */
	public static ArrayList<Contact> getAllContacts(ContentResolver cr) {
		
		ArrayList<Contact> contactsArrayList = new ArrayList<Contact>();
		Uri contentUri = (Uri) ContactConstants.getContactField("CONTENT_URI");
		// Fetches every column; a null cursor from the resolver would throw on getCount.
		Cursor contactCursor = cr.query(contentUri, null, null, null, null);
		
		// Each row costs two more queries, one for emails and one for phones.
		if (contactCursor.getCount() > 0) {
			while (contactCursor.moveToNext()) {
				Contact contact = new Contact();

				// The id column is read as a string and parsed, so a non-numeric value throws
				// NumberFormatException.
				long id = Long.valueOf(contactCursor.getString(contactCursor.getColumnIndex((String) ContactConstants.getContactField("_ID"))));
				contact.setId(id);
				String name = contactCursor.getString(contactCursor.getColumnIndex((String) ContactConstants.getContactField("DISPLAY_NAME")));
				contact.setDisplayName(name);
				contact.setEmailAddresses(getEmailAddresses(id, cr));
				contact.setPhoneNumbers(getPhoneNumbers(id, cr));
				
				contactsArrayList.add(contact);
			}
		}

		contactCursor.close();
		return contactsArrayList;
	}
	
	/**
	 * Retrieves the contact display name based on the phone number. Can return an empty string "".
	 * @param cr
	 * @param number
	 * @return
	 */
	public static String getContactNameByNumber( ContentResolver cr, String number ){
		// Returns "" when the number is not found, when the name is null, or when any error
		// occurs.
		String name = "";
		try {
			// The phone_lookup path takes the number as the last path segment.
			Uri personUri = Uri.withAppendedPath( Uri.parse( "content://com.android.contacts/phone_lookup" ), number );
			Cursor newCursor = cr.query( personUri, new String [] {"display_name"}, null, null, null );

			if( newCursor != null ){
				if( newCursor.moveToFirst() ){
					int nameIndex = newCursor.getColumnIndex( "display_name" );
					name = newCursor.getString( nameIndex );
					if( name == null ){
						name = "";
					}
				}
				newCursor.close();
			}
			
		} catch( Throwable t ) {
			LogUtil.e( "ContactReader#getContactNameByNumber", "Error while retrieving contact for phone number: " + number, ProvisionedPaymentApplication.getContext() );
			t.printStackTrace();
		}
		return name;
	}
	
	/**
	 * Retrieves the contact Id based on the phone number. Can return an empty string "".
	 * @param cr
	 * @param number
	 * @return
	 */
	public static String getContactIdByNumber( ContentResolver cr, String number ){
		// Returns "" when the number is not found, when the id is blank, or when any error occurs.
		String contactId = "";
		try {
			Uri personUri = Uri.withAppendedPath( Uri.parse( "content://com.android.contacts/phone_lookup" ), number );
			Cursor newCursor = cr.query( personUri, new String [] {"_id"}, null, null, null );

			if( newCursor != null ){
				if( newCursor.moveToFirst() ){
					int idIndex = newCursor.getColumnIndex( "_id" );
					contactId = newCursor.getString( idIndex );
					if( contactId == null || Text.isNull(contactId) ){
						contactId = "";
					}
				}
				newCursor.close();
			}
			
		} catch( Throwable t ) {
			LogUtil.e( "ContactReader#getContactNameByNumber", "Error while retrieving contact for phone number: " + number, ProvisionedPaymentApplication.getContext() );
			t.printStackTrace();
		}
		return contactId;
	}
	 
	/**
	 * Returns all of the the contacts currently present on the device AND have an email address associated. Note: the returned Contact objects are very lightweight.
	 * They represent all of the information necessary to represent the contact but that information IS NOT fully populated.
	 * 
	 * @param Content resolver used to read the mobile device contacts
	 * @return ArrayList<Contact> - An array of every contact information for each contact on that device. 
	 */
public static ArrayList<Contact> getAllContactsWithEmailAddresses(ContentResolver cr) {
		
		ArrayList<Contact> contactsArrayList = new ArrayList<Contact>();
		Uri contentUri = (Uri) ContactConstants.getContactField("CONTENT_URI");
		Cursor contactCursor = cr.query(contentUri, null, null, null, null);
		
		if (contactCursor.getCount() > 0) {
			while (contactCursor.moveToNext()) {
				long id = Long.valueOf(contactCursor.getString(contactCursor.getColumnIndex((String) ContactConstants.getContactField("_ID"))));
				ArrayList<EmailAddress> emailArray = getEmailAddresses(id, cr);
				if (emailArray.size() > 0){
					Contact contact = new Contact();
					contact.setId(id);
					String name = contactCursor.getString(contactCursor.getColumnIndex((String) ContactConstants.getContactField("DISPLAY_NAME")));
					contact.setDisplayName(name);
					contact.setPhoneNumbers(getPhoneNumbers(id, cr));
					contact.setEmailAddresses(emailArray);
					contactsArrayList.add(contact);
				}
			}
		}

		contactCursor.close();
		return contactsArrayList;
	}

/**
 * Returns all of the the contacts currently present on the device AND have a phone number associated. Note: the returned Contact objects are very lightweight.
 * They represent all of the information necessary to represent the contact but that information IS NOT fully populated.
 * 
 * @param Content resolver used to read the mobile device contacts
 * @return ArrayList<Contact> - An array of every contact information for each contact that HAS a phone #on that device.
 */
public static ArrayList<Contact> getAllContactsWithPhoneNumbers(ContentResolver cr) {
	
	ArrayList<Contact> contactsArrayList = new ArrayList<Contact>();
	Uri contentUri = (Uri) ContactConstants.getContactField("CONTENT_URI");
	Cursor contactCursor = cr.query(contentUri, null, null, null, null);
	
	if (contactCursor.getCount() > 0) {
		while (contactCursor.moveToNext()) {
			long id = Long.valueOf(contactCursor.getString(contactCursor.getColumnIndex((String) ContactConstants.getContactField("_ID"))));
			ArrayList<PhoneNumber> phoneArray = getPhoneNumbers(id, cr);
			if (phoneArray.size() > 0){
				Contact contact = new Contact();
				contact.setId(id);
				String name = contactCursor.getString(contactCursor.getColumnIndex((String) ContactConstants.getContactField("DISPLAY_NAME")));
				contact.setDisplayName(name);
				contact.setPhoneNumbers(phoneArray);
				contact.setEmailAddresses(getEmailAddresses(id, cr));
				contactsArrayList.add(contact);
			}
		}
	}

	contactCursor.close();
	return contactsArrayList;
}
	
	/**
	 * Gets all of the email addresses associated with a contact.
	 * 
	 * @param Id of contact in question
	 * @param Content resolver used to read the mobile device contacts
	 * @return ArrayList<EmailAddress> - An array of every email address found for that id.
	 */
	public static ArrayList<EmailAddress> getEmailAddresses(long id, ContentResolver cr) {
		
		ArrayList<EmailAddress> emails = new ArrayList<EmailAddress>();
		Uri emailUri = (Uri) ContactConstants.getEmailField("CONTENT_EMAIL_URI");
		String[] emailData = { (String) ContactConstants.getEmailField("DATA") };
		String select = ContactConstants.getEmailPersonId() + "=?";
		Cursor emailCur = cr.query(emailUri, emailData, select, new String[] { String.valueOf(id) }, null);
		try
		{
			while (emailCur.moveToNext()) {
				EmailAddress emailAddress = new EmailAddress();
				emailAddress.setAddress(emailCur.getString(emailCur.getColumnIndex((String) ContactConstants.getEmailField("DATA"))));
				emails.add(emailAddress);
			}
		} finally {
			emailCur.close();
		}
		return emails;
	}
	
	/**
	 * Gets all of the phone numbers associated with a contacts.
	 * 
	 * @param ID - id of contact in question
	 * @param cr
	 * @return ArrayList<PhoneNumber> - An array of every phone number found for that id.
	 */
	public static ArrayList<PhoneNumber> getPhoneNumbers(long id, ContentResolver cr) {
		
		ArrayList<PhoneNumber> phones = new ArrayList<PhoneNumber>();
		Uri phoneUri = (Uri) ContactConstants.getPhoneField("CONTENT_URI");
				
		Cursor pCur = cr.query(phoneUri, null, String.valueOf((Object) ContactConstants.getPhoneField("PERSON_ID")) + " = ?", new String [] {String.valueOf(id)}, null);
		 
			while (pCur.moveToNext()) {
				PhoneNumber phone = new PhoneNumber();

				phone.setNumber(pCur.getString(pCur.getColumnIndex((String) ContactConstants.getPhoneField("NUMBER"))));
				// TODO: Need to figure out how get the phone type
				 phone.setType("Not Implemented"); 
				phones.add(phone);
			}
		
		pCur.close();
		return phones;
	}
	

	/**
	 * Always returns null.
	 */
	public Bitmap getBitmapForContact(long contactId, String lookupKey, Context context) {
		return null;
	}
	
}
