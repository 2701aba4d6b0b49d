/*
 * Writes a device's name into the phone's contacts. saveContact looks up the first phone data row
 * whose number equals the given mobile. When one is found, it renames that raw contact's
 * structured name. Otherwise it inserts a new raw contact with a name row and a mobile-number row
 * in one batch. saveNick is the same call under another name, and a failing batch is logged, not
 * thrown.
 */
package com.dramerio.child.app.utils;

import java.util.ArrayList;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

/**
 * Keeps a phone contact for a device: the contact with the device's number gets the given name,
 * or a new contact is created.
 */
public class PhoneUtils {

	public static void saveContact(Context ctx, String mobile, String name) {
		ContentResolver resolver = ctx.getContentResolver();
		// -1 means no matching contact; it stays -1 when the query returns null or no rows.
		long rawContactId = -1;
		Cursor cursor = resolver.query(Data.CONTENT_URI, new String[] { Data.RAW_CONTACT_ID },
				Data.MIMETYPE + "=? AND " + Phone.NUMBER + "=?", new String[] { Phone.CONTENT_ITEM_TYPE, mobile },
				null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				rawContactId = cursor.getLong(0);
			}
			cursor.close();
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		if (rawContactId == -1) {
			ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
					.withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null).build());
			// The back reference fills RAW_CONTACT_ID with the id made by operation 0, the
			// raw-contact insert above, so both data rows join that new contact.
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
					.withValue(StructuredName.DISPLAY_NAME, name).build());
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, mobile)
					.withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
		} else {
			// Only the display name is rewritten; the existing phone row is left as it is.
			ops.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI)
					.withSelection(Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
							new String[] { String.valueOf(rawContactId), StructuredName.CONTENT_ITEM_TYPE })
					.withValue(StructuredName.DISPLAY_NAME, name).build());
		}
		try {
			resolver.applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			AppUtils.logError("PhoneUtils.saveContact", e);
		}
	}

	public static void saveNick(Context ctx, String mobile, String nick) {
		saveContact(ctx, mobile, nick);
	}
}
