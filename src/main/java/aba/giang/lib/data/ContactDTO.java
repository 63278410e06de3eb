/*
 * Stores Contact objects in a two-column SQLite table, each one kept as a Gson JSON string with an
 * integer row id. Reading parses each row and copies the row id into the object with set_id,
 * because the id is not part of the JSON. Both delete overloads and update find rows by that id,
 * so they work on objects that were read back from the table.
 */
package aba.giang.lib.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.google.gson.Gson;

import hit.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class ContactDTO extends BaseDTO<Contact> {

	public static final String TABLE_NAME = "CONTACT";

	public static final String text = "text";

	public static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + TABLE_NAME + " ("
			+ _ID + " INTEGER PRIMARY KEY," + text + " TEXT )";

	public static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + TABLE_NAME;

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public long insert(SQLiteDatabase db, Contact data) {
		long newRowId;
		try {
			ContentValues values = new ContentValues();
			values.put(text, new Gson().toJson(data));

			// The database returns -1 when the insert fails, and any thrown exception is mapped to
			// that same value.
			newRowId = db.insert(ContactDTO.TABLE_NAME, "null", values);
		} catch (Exception e) {
			e.printStackTrace();
			newRowId = -1;
		}
		return newRowId;
	}

	@Override
	public List<Contact> read(SQLiteDatabase db) {
		// Define a projection that specifies which columns from the database
		// you will actually use after this query.
		String[] projection = { _ID, text };

		// How you want the results sorted in the resulting Cursor
		String sortOrder = null;
		String having = null;
		String groupBy = null;
		String[] selectionArgs = null;
		String selection = null;

		return read(db, projection, selection, selectionArgs, groupBy, having, sortOrder);
	}

	@Override
	protected List<Contact> read(Cursor c) {

		try {
			List<Contact> list = new ArrayList<Contact>();
			// No rows gives an empty list; the method returns null only when one of the caught
			// exceptions escapes the loop.
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				long _id = c.getLong(c.getColumnIndexOrThrow(_ID));
				String json = c.getString(c.getColumnIndexOrThrow(text));
				Contact tmp = new Gson().fromJson(json, Contact.class);
				tmp.set_id(_id);
				list.add(tmp);
			}

			return list;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void delete(Contact item, SQLiteDatabase db) {
		db.delete(TABLE_NAME, _ID + "=" + item.get_id(), null);
	}

	public void delete(List<Contact> item, SQLiteDatabase db) {
		// Joins the ids for an IN clause; ids 4 and 12 give "4 ,12". item.get(0) runs before any
		// check, so an empty list throws.
		String ids = item.get(0).get_id() + "";
		for (int i = 1; i < item.size(); i++) {
			ids += " ," + item.get(i).get_id();
		}
		DebugLog.i("delete ids: ", ids);
		db.delete(
				TABLE_NAME,
				BaseColumns._ID + String.format(" IN (%s)", ids),
				null);
	}

	public void update(Contact data, SQLiteDatabase db) {
		ContentValues newValues = new ContentValues();
		newValues.put(text, new Gson().toJson(data));
		// Matches the single row with this id; 0 updated rows is logged as fail.
		int result = db.update(TABLE_NAME, newValues, BaseColumns._ID
				+ String.format(" = %s", data.get_id()), null);
		DebugLog.i("update id %d %s", data.get_id(), result > 0 ? "success" : "fail");
	}

}
