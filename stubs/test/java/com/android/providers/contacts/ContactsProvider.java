/*
 * Each URI selects a table by its index in TABLES. The photo path, at index 0, is answered by
 * joining data to raw_contacts on the contact id.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;

/**
 * Stand-in for the phone's contacts app, on an in-memory SQLite database: just the contacts, raw
 * contacts, data and contact photo URIs of ContactsContract that AndroidPersonList uses. Inserting
 * a raw contact with a display_name makes its contact, one raw contact each.
 */
public class ContactsProvider extends ContentProvider {
	private static final int PHOTO = 0;
	private static final String[] TABLES = { null, "contacts", "raw_contacts", "data" };
	private final UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private SQLiteDatabase mDb;

	@Override
	public boolean onCreate() {
		mMatcher.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", PHOTO);
		for (int i = 1; i < TABLES.length; i++) {
			mMatcher.addURI(ContactsContract.AUTHORITY, TABLES[i], i);
		}
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
		mDb.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER)");
		mDb.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT, data15 BLOB)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = mMatcher.match(uri);
		if (match == PHOTO) {
			return mDb.rawQuery("SELECT data15 FROM data JOIN raw_contacts r ON raw_contact_id = r._id"
					+ " WHERE contact_id = ? AND mimetype = ?",
					new String[] { uri.getPathSegments().get(1), Photo.CONTENT_ITEM_TYPE });
		}
		return mDb.query(TABLES[match], projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = TABLES[mMatcher.match(uri)];
		if (table.equals("raw_contacts")) {
			ContentValues raw = new ContentValues();
			raw.put("contact_id", mDb.insert("contacts", null, values));
			values = raw;
		}
		return ContentUris.withAppendedId(uri, mDb.insert(table, null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mDb.update(TABLES[mMatcher.match(uri)], values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mDb.delete(TABLES[mMatcher.match(uri)], selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// This stub gives null for every URI, whereas the real contacts provider reports a MIME
		// type for these URIs.
		return null;
	}
}
