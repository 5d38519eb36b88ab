package com.eldevex.common.sdk.org.metova.android.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Databases {

	/**
	 * A single count(1) column, so the query yields one row holding the total.
	 */
	public static final String[] COUNT_COLUMN = {"count(1)"};
	
	public static boolean isEmpty(SQLiteDatabase db, String tableName) {
		return getRowCount(db, tableName) == 0;
	}
	
	/**
	 * Relies on the aggregate always returning exactly one row; the cursor is closed before returning.
	 */
	public static long getRowCount(SQLiteDatabase db, String tableName) {
		Cursor cursor = db.query(tableName, COUNT_COLUMN, null, null, null, null, null);
		try {
			cursor.moveToFirst();
			return cursor.getLong(0);
		} finally {
			cursor.close();
		}
	}


}
