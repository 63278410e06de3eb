package aba.giang.lib.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.List;

/**
 * One table of T rows; subclasses say how a row is written and read back.
 */
public abstract class BaseDTO<T> implements BaseColumns {

	/**
	 * Used as the table by both read with query arguments and delete, so it must name an existing
	 * table.
	 */
	public abstract String getTableName();

	public abstract long insert(SQLiteDatabase db, T data);

	public abstract List<T> read(SQLiteDatabase db);

	/**
	 * The caller closes c once this returns, so an implementation reads every row it needs here
	 * and keeps no reference to c.
	 */
	protected abstract List<T> read(Cursor c);

	public List<T> read(SQLiteDatabase db, String[] projection, String selection,
			String[] selectionArgs, String groupBy, String having, String sortOrder) {
		// As in SQLiteDatabase.query, a null argument means all columns, no filter or the default
		// order.
		Cursor c = db.query(getTableName(), projection, selection, selectionArgs, groupBy,
				having, sortOrder);
		try {
			return read(c);
		} finally {
			c.close();
		}
	}

	/**
	 * Empties the table.
	 */
	public void delete(SQLiteDatabase db) {
		// A null where clause deletes every row.
		db.delete(getTableName(), null, null);
	}
}
