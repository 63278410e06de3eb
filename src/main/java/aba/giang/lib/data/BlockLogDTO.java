/*
 * Stores BlockLog objects in a two-column SQLite table, each saved as a Gson JSON string beside an
 * integer row id. insert serializes the object. The cursor read parses each row back and copies
 * the row id into the object with set_id, so the id is kept outside the JSON. delete and update
 * find rows by that id, so they need objects that came from read.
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

public class BlockLogDTO extends BaseDTO<BlockLog> {

	public static final String TABLE_NAME = "BlockLog";

	public static final String text = "text";

	public static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + TABLE_NAME + " ("
			+ _ID + " INTEGER PRIMARY KEY," + text + " TEXT )";

	public static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + TABLE_NAME;

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public long insert(SQLiteDatabase db, BlockLog data) {
		long newRowId;
		try {
			ContentValues values = new ContentValues();
			values.put(text, new Gson().toJson(data));

			// The database returns -1 when the row can't be inserted, and any exception here is
			// mapped to the same -1.
			newRowId = db.insert(BlockLogDTO.TABLE_NAME, "null", values);
		} catch (Exception e) {
			e.printStackTrace();
			newRowId = -1;
		}
		return newRowId;
	}

	@Override
	public List<BlockLog> read(SQLiteDatabase db) {
		// Define a projection that specifies which columns from the database
		// you will actually use after this query.
		String[] projection = { _ID, text };

		// How you want the results sorted in the resulting Cursor
		String sortOrder = null;
		String having = null;
		String groupBy = null;
		String[] selectionArgs = null;
		String selection = null;

		// Every clause is null, so no filter, grouping or sort order is requested.
		return read(db, projection, selection, selectionArgs, groupBy, having, sortOrder);
	}

	@Override
	protected List<BlockLog> read(Cursor c) {

		try {
			List<BlockLog> list = new ArrayList<BlockLog>();
			// An empty cursor gives an empty list; null is returned only when one of the caught
			// exceptions is thrown, such as a missing column.
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				long _id = c.getLong(c.getColumnIndexOrThrow(_ID));
				String json = c.getString(c.getColumnIndexOrThrow(text));
				BlockLog tmp = new Gson().fromJson(json, BlockLog.class);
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

	public void delete(BlockLog item, SQLiteDatabase db) {
		db.delete(TABLE_NAME, _ID + "=" + item.get_id(), null);
	}

	public void delete(List<BlockLog> item, SQLiteDatabase db) {
		// Builds the id list for an IN clause; ids 3, 7 and 9 give "3 ,7 ,9", so the clause
		// becomes _id IN (3 ,7 ,9). The first item is read before the loop, so the list needs at
		// least one element.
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

	public void update(BlockLog data, SQLiteDatabase db) {
		ContentValues newValues = new ContentValues();
		newValues.put(text, new Gson().toJson(data));
		// The result is the number of matching rows, and a count of 0 is logged as fail.
		int result = db.update(TABLE_NAME, newValues, BaseColumns._ID
				+ String.format(" = %s", data.get_id()), null);
		DebugLog.i("update id %d %s", data.get_id(), result > 0 ? "success" : "fail");
	}

}
