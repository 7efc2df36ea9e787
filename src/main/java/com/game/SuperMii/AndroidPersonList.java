/*
 * Serves the engine's contact requests: it counts contacts, reads them a page at a time as JSON,
 * sets a contact's photo from an image file, and hands a contact's photo back as bytes through
 * UtilityHelper.nativeGetPhotoResult. Each call queries through the ContentResolver of the
 * activity that Init stored, so Init must run before any other method. Cursors are closed in
 * finally blocks, and readAll closes every stream it reads.
 */
package com.game.SuperMii;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads and writes the phone's contacts through ContactsContract for UtilityHelper.
 */
public class AndroidPersonList {
	private static Activity actInstance;

	public static void Init(SuperMii pActivity) {
		actInstance = pActivity;
	}

	private static ContentResolver resolver() {
		return actInstance.getContentResolver();
	}

	public static int GetPersonCount() {
		// Only the id column is read because only the row count is used.
		Cursor cursor = resolver().query(Contacts.CONTENT_URI, new String[] { Contacts._ID }, null, null, null);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Page numbers count from 0; a page past the end gives "[]".
	 */
	public static String GetPersonList(int page, int size) {
		JSONArray list = new JSONArray();
		Cursor cursor = resolver().query(Contacts.CONTENT_URI,
				new String[] { Contacts._ID, Contacts.DISPLAY_NAME }, null, null, Contacts._ID + " ASC");
		try {
			// Jumps to the page's first row: page 1 of size 2 starts at row 2. moveToPosition
			// returns false when that row is past the end, which leaves the array empty.
			if (cursor.moveToPosition(page * size)) {
				// Stops once size entries are taken or the rows run out, so the last page can be
				// short: with 3 contacts and size 2, page 1 holds one entry.
				do {
					JSONObject person = new JSONObject();
					person.put("id", cursor.getInt(0));
					person.put("name", cursor.getString(1));
					list.put(person);
				} while (list.length() < size && cursor.moveToNext());
			}
		} catch (Exception e) {
			// A JSON or cursor error still returns the entries read before it.
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return list.toString();
	}

	/**
	 * Makes the image file the contact's photo. False when the file can't be read or the contact
	 * has no raw contact.
	 */
	public static boolean setAddressBook(int nPersonId, String path) {
		byte[] photo;
		try {
			// The whole file is read before any contact is touched, so a missing or unreadable
			// file returns false with nothing changed.
			photo = readAll(new FileInputStream(path));
		} catch (Exception e) {
			return false;
		}
		// The photo goes on the first raw contact that belongs to the contact.
		Cursor cursor = resolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
				RawContacts.CONTACT_ID + "=?", new String[] { String.valueOf(nPersonId) }, null);
		long rawContactId;
		try {
			if (!cursor.moveToFirst()) {
				return false;
			}
			rawContactId = cursor.getLong(0);
		} finally {
			cursor.close();
		}
		ContentValues values = new ContentValues();
		values.put(Photo.PHOTO, photo);
		// Updating the existing photo row first means repeated calls keep a single photo row. Only
		// when no row was updated is a new one inserted, with the raw contact id and the photo
		// MIME type.
		if (resolver().update(Data.CONTENT_URI, values, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
				new String[] { String.valueOf(rawContactId), Photo.CONTENT_ITEM_TYPE }) == 0) {
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
			resolver().insert(Data.CONTENT_URI, values);
		}
		return true;
	}

	/**
	 * Hands the contact's photo to the engine, an empty array where it has none.
	 */
	public static void getPersonPhoto(int nPersonId) {
		byte[] photo = new byte[0];
		// openContactPhotoInputStream gives null when the contact has no photo, which leaves the
		// empty array to be sent.
		InputStream in = Contacts.openContactPhotoInputStream(resolver(),
				ContentUris.withAppendedId(Contacts.CONTENT_URI, nPersonId));
		if (in != null) {
			try {
				photo = readAll(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		UtilityHelper.nativeGetPhotoResult(photo);
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, and closes it even when reading
	 * throws.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int byteread;
			while ((byteread = in.read(buffer)) != -1) {
				out.write(buffer, 0, byteread);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
