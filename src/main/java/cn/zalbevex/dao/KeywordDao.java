/*
 * Stores search keywords in the keyword table and lists them newest first by descending _id. An
 * insert adds a new row even when the word is already present, and clearKeywords empties the
 * table.
 */
package cn.zalbevex.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class KeywordDao {
	private DatabaseHelper dbHelper;

	public KeywordDao(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	// 插入关键字
	public final long insertKeyword(String word) {
		// Returns the new row id. Because word is not null, a null word makes the insert fail and
		// return -1.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("word", word);
		long i = db.insert("keyword", null, values);
		db.close();
		return i;
	}

	public final List getKeywords() {
		List list = null;
		// Returns null rather than an empty list when the table has no rows.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("keyword", null, null, null, null, null, "_id desc");
		if (cursor != null && cursor.getCount() > 0) {
			list = new ArrayList();
			while (cursor.moveToNext()) {
				list.add(cursor.getString(cursor.getColumnIndex("word")));
			}
			cursor.close();
		}
		db.close();
		return list;
	}

	// 清除关键字
	public final int clearKeywords() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// A null where clause deletes every row; the return value is the number removed.
		int i = db.delete("keyword", null, null);
		db.close();
		return i;
	}
}
