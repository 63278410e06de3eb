/*
 * Opens the app's SQLite database, creates the contact and block log tables, and hands each call
 * to the matching table class. init must run before getInstance, which returns null until then.
 * The single-item methods open the database, do one operation and close it. The overloads that
 * take a SQLiteDatabase leave opening and closing to the caller, so one connection can serve a
 * batch, as the list form of addBlockLog does.
 */
package aba.giang.lib.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

	private static DBHelper instance;
	private ContactDTO contactDTO = new ContactDTO();
	private BlockLogDTO logDTO = new BlockLogDTO();

	public static synchronized DBHelper getInstance() {
		return instance;
	}

	public static void init(Context context) {
		instance = new DBHelper(context);
	}

	// If you change the database schema, you must increment the database
	// version.
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "BlockContactv2.db";

	public DBHelper(Context context) {
		// No cursor factory is passed; raising the version number makes the helper call onUpgrade.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(ContactDTO.SQL_CREATE_ENTRIES);
		db.execSQL(BlockLogDTO.SQL_CREATE_ENTRIES);
	}

	/**
	 * Drops both tables and recreates them empty, so any upgrade throws away every stored contact
	 * and log.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops all tables and recreates them
		db.execSQL(ContactDTO.SQL_DELETE_ENTRIES);
		db.execSQL(BlockLogDTO.SQL_DELETE_ENTRIES);
		onCreate(db);
	}

	// --------------------------- Contact Table -------------------------------

	public long addContact(Contact contact) {
		SQLiteDatabase db = this.getWritableDatabase();

		long newRowId = addContact(contact, db);
		db.close();
		return newRowId;
	}

	public long addContact(Contact contact, SQLiteDatabase db) {
		return contactDTO.insert(db, contact);
	}

	public List<Contact> getContacts() {
		SQLiteDatabase db = this.getReadableDatabase();

		List<Contact> result = contactDTO.read(db);
		db.close();
		return result;
	}

	public void deleteContacts(SQLiteDatabase db) {
		// The caller passes in the database and must close it.
		contactDTO.delete(db);
	}

	public void delete(Contact item) {
		SQLiteDatabase db = this.getWritableDatabase();

		contactDTO.delete(item, db);
		db.close();
		return;
	}

	/**
	 * The list must not be empty, because the table class reads its first item before building the
	 * id list.
	 */
	public void delete(List<Contact> item) {
		SQLiteDatabase db = this.getWritableDatabase();

		contactDTO.delete(item, db);
		db.close();
		return;
	}

	public void update(Contact contact) {
		SQLiteDatabase db = this.getWritableDatabase();
		contactDTO.update(contact, db);
		db.close();
	}

	// --------------------------- Logs Table -------------------------------

	public long addBlockLog(BlockLog blockLog) {
		SQLiteDatabase db = this.getWritableDatabase();

		long newRowId = addBlockLog(blockLog, db);
		db.close();
		return newRowId;
	}

	public long addBlockLog(BlockLog blockLog, SQLiteDatabase db) {
		return logDTO.insert(db, blockLog);
	}

	public void addBlockLog(List<BlockLog> data) {
		SQLiteDatabase db = this.getWritableDatabase();

		// One connection is used for the whole list and closed once; a failed insert returns -1
		// and the loop goes on.
		for (BlockLog blockLog : data) {
			addBlockLog(blockLog, db);
		}
		db.close();
	}

	public List<BlockLog> getBlockLogs() {
		SQLiteDatabase db = this.getReadableDatabase();

		List<BlockLog> result = logDTO.read(db);
		db.close();
		return result;
	}

	public void deleteBlockLogs(SQLiteDatabase db) {
		logDTO.delete(db);
	}

	public void delete(BlockLog item) {
		SQLiteDatabase db = this.getWritableDatabase();
		logDTO.delete(item, db);
		db.close();
	}

	/**
	 * The list must hold at least one log, for the same reason as the contact list delete.
	 */
	public void deleteLog(List<BlockLog> item) {
		SQLiteDatabase db = this.getWritableDatabase();
		logDTO.delete(item, db);
		db.close();
	}

	public void update(BlockLog blockLog) {
		SQLiteDatabase db = this.getWritableDatabase();
		logDTO.update(blockLog, db);
		db.close();
	}

}
