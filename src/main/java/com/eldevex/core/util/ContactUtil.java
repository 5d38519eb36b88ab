/*
 * Reads the device contacts through ContactsContract: a phone-lookup query for the contact that
 * matches a number, and the photo URI built from a contact id.
 */
package com.eldevex.core.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactUtil {

	/**
	 * The contact whose number this is: [0] name, [1] contact id, [2] photo id, [3] lookup key;
	 * "" for each that is unknown.
	 */
	public static String[] getContactNameAndIdByNumber(ContentResolver cr, String number) {
		// Every slot starts as an empty string, so an unknown number, a null cursor or a null
		// column still gives four non-null values.
		String[] result = { "", "", "", "" };
		if (number == null || number.length() == 0) {
			return result;
		}
		// Uri.encode keeps characters such as spaces or '#' in the number from breaking the lookup
		// path.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		// The projection order must match the result slots, since the loop copies column i into
		// result[i].
		Cursor cursor = cr.query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID,
				ContactsContract.PhoneLookup.PHOTO_ID, ContactsContract.PhoneLookup.LOOKUP_KEY }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					for (int i = 0; i < result.length; i++) {
						String value = cursor.getString(i);
						result[i] = value == null ? "" : value;
					}
				}
			} finally {
				// Closed in finally, so a failing read does not leave the cursor open.
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * The content URI of the contact's photo.
	 */
	public static Uri getContactPhoto(String contactId, Context context) {
		// contactId must be a decimal id. The empty string that the lookup gives for an unknown
		// contact makes parseLong throw NumberFormatException.
		Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
		return Uri.withAppendedPath(contact, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
	}
}
