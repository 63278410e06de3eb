/*
 * Stand-in for the phone's contacts provider: the Contacts and Phone tables of ContactsContract
 * that the app reads, over rows that a caller inserts. Registered under ContactsContract.AUTHORITY
 * by the runs and tests in Robolectric; a phone has its own.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

public class ContactsProvider extends ContentProvider {

	private static final String CONTACTS = "contacts";
	private static final String PHONES = "phones";

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE " + CONTACTS + " (" + Contacts._ID + " INTEGER PRIMARY KEY, "
				+ Contacts.DISPLAY_NAME + " TEXT, " + Contacts.HAS_PHONE_NUMBER + " INTEGER)");
		db.execSQL("CREATE TABLE " + PHONES + " (" + Phone._ID + " INTEGER PRIMARY KEY, "
				+ Phone.CONTACT_ID + " INTEGER, " + Phone.NUMBER + " TEXT)");
		return true;
	}

	private String table(Uri uri) {
		return uri.equals(Phone.CONTENT_URI) ? PHONES : CONTACTS;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * delete and update change no rows and return 0 here, unlike the phone's provider.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
