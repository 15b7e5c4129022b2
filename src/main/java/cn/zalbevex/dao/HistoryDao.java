/*
 * Keeps reading-history records in historytbl, one per comic, chapter and user. Each record
 * travels in a PageLayout whose accessors stand in for the columns: getHeight for comicid, getDpi
 * for chapterid, getNote for user_id, getColumn for readindex and getRow for position. Records are
 * written by insertHistory or updateHistory, and the is_last flag selects the entries that
 * getLastReadList returns. clearLastFlag resets that flag across all of a user's chapters of one
 * comic. The user id is always bound as a ? argument, while int comic and chapter ids are written
 * into the where text. Each call opens and closes its own database handle.
 */
package cn.zalbevex.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zalbevex.bean.PageLayout;

import java.util.ArrayList;
import java.util.List;

public final class HistoryDao {
	private DatabaseHelper dbHelper;

	public HistoryDao(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	// 将阅读记录插入数据库
	public final long insertHistory(PageLayout history, int isLast) {
		// Does not check for an existing row with the same comic, chapter and user, so calling it
		// twice stores two rows. Returns the new row id, or -1 if the insert fails.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("comicid", history.getHeight());
		values.put("chapterid", history.getDpi());
		values.put("comicname", history.getName());
		values.put("chaptername", history.getTitle());
		values.put("readtime", history.getAuthor());
		values.put("status", history.getPublisher());
		values.put("readindex", history.getColumn());
		values.put("position", history.getRow());
		values.put("user_id", history.getNote());
		values.put("is_last", isLast);
		long i = db.insert("historytbl", null, values);
		db.close();
		return i;
	}

	// 根据作品id、用户id和章节id，加载阅读记录
	public final PageLayout findHistory(PageLayout history) {
		// Matches on comic, user and chapter. If several rows match, the loop keeps the last one
		// read; the result is null when none match. Neither is_last nor _id is copied into the
		// result.
		PageLayout pageLayout = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("historytbl", null, "comicid=" + history.getHeight() + " and user_id=? and chapterid=" + history.getDpi(), new String[] { String.valueOf(history.getNote()) }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				pageLayout = new PageLayout();
				pageLayout.setTitle(cursor.getString(cursor.getColumnIndex("chaptername")));
				pageLayout.setDpi(cursor.getInt(cursor.getColumnIndex("chapterid")));
				pageLayout.setHeight(cursor.getInt(cursor.getColumnIndex("comicid")));
				pageLayout.setColumn(cursor.getInt(cursor.getColumnIndex("readindex")));
				pageLayout.setPublisher(cursor.getString(cursor.getColumnIndex("status")));
				pageLayout.setName(cursor.getString(cursor.getColumnIndex("comicname")));
				pageLayout.setAuthor(cursor.getString(cursor.getColumnIndex("readtime")));
				pageLayout.setRow(cursor.getInt(cursor.getColumnIndex("position")));
				pageLayout.setNote(cursor.getString(cursor.getColumnIndex("user_id")));
			}
			cursor.close();
		}
		db.close();
		return pageLayout;
	}

	// 最近阅读列表
	public final List getLastReadList(String userId) {
		// Lists the user's rows where is_last is 1. Unlike the other loaders, it also copies _id
		// into width. It returns an empty list, never null, when nothing matches.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("historytbl", null, "user_id=? and is_last=1", new String[] { String.valueOf(userId) }, null, null, null);
		List histories = new ArrayList();
		if (cursor != null & cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				PageLayout pageLayout = new PageLayout();
				pageLayout.setTitle(cursor.getString(cursor.getColumnIndex("chaptername")));
				pageLayout.setDpi(cursor.getInt(cursor.getColumnIndex("chapterid")));
				pageLayout.setHeight(cursor.getInt(cursor.getColumnIndex("comicid")));
				pageLayout.setColumn(cursor.getInt(cursor.getColumnIndex("readindex")));
				pageLayout.setPublisher(cursor.getString(cursor.getColumnIndex("status")));
				pageLayout.setName(cursor.getString(cursor.getColumnIndex("comicname")));
				pageLayout.setAuthor(cursor.getString(cursor.getColumnIndex("readtime")));
				pageLayout.setWidth(cursor.getInt(cursor.getColumnIndex("_id")));
				pageLayout.setRow(cursor.getInt(cursor.getColumnIndex("position")));
				pageLayout.setNote(cursor.getString(cursor.getColumnIndex("user_id")));
				histories.add(pageLayout);
			}
			cursor.close();
		}
		db.close();
		return histories;
	}

	// 历史记录列表
	public final List getHistoryList(String comicId, String userId) {
		// Returns every chapter record of one comic for the user, as an empty list when none
		// match. Both ids are passed as bound string arguments.
		List histories = new ArrayList();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("historytbl", null, "comicid=? and user_id=?", new String[] { String.valueOf(comicId), String.valueOf(userId) }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				PageLayout pageLayout = new PageLayout();
				pageLayout.setTitle(cursor.getString(cursor.getColumnIndex("chaptername")));
				pageLayout.setDpi(cursor.getInt(cursor.getColumnIndex("chapterid")));
				pageLayout.setHeight(cursor.getInt(cursor.getColumnIndex("comicid")));
				pageLayout.setColumn(cursor.getInt(cursor.getColumnIndex("readindex")));
				pageLayout.setPublisher(cursor.getString(cursor.getColumnIndex("status")));
				pageLayout.setName(cursor.getString(cursor.getColumnIndex("comicname")));
				pageLayout.setAuthor(cursor.getString(cursor.getColumnIndex("readtime")));
				pageLayout.setRow(cursor.getInt(cursor.getColumnIndex("position")));
				pageLayout.setNote(cursor.getString(cursor.getColumnIndex("user_id")));
				histories.add(pageLayout);
			}
			cursor.close();
		}
		db.close();
		return histories;
	}

	// 清除is_last标记
	public final int clearLastFlag(PageLayout history) {
		// Sets is_last to 0 on all of the user's rows for this comic, whatever their chapter; the
		// chapter id in history is not used. A following insert or update with isLast 1 then
		// leaves exactly one flagged entry for that comic.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("is_last", 0);
		int i = db.update("historytbl", values, "comicid=" + history.getHeight() + " and user_id=?", new String[] { String.valueOf(history.getNote()) });
		db.close();
		return i;
	}

	// 更新阅读记录
	public final int updateHistory(PageLayout history, int isLast) {
		// Rewrites the reading fields of the row for this comic, user and chapter. chapterid is
		// set to the same value used in the where clause, so a record never moves to another
		// chapter, and comicname, status and user_id are left as stored. Returns 0, writing
		// nothing, when no such row exists.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("chapterid", history.getDpi());
		values.put("chaptername", history.getTitle());
		values.put("readtime", history.getAuthor());
		values.put("readindex", history.getColumn());
		values.put("position", history.getRow());
		values.put("is_last", isLast);
		int i = db.update("historytbl", values, "comicid=" + history.getHeight() + " and user_id=? and chapterid=" + history.getDpi(), new String[] { String.valueOf(history.getNote()) });
		db.close();
		return i;
	}

	// 根据用户id，删除阅读记录
	public final int deleteHistoryByUser(String userId) {
		// Removes every history row of this user across all comics and returns the count.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int i = db.delete("historytbl", "user_id=?", new String[] { String.valueOf(userId) });
		db.close();
		return i;
	}

	// 根据comicid和userid，删除阅读记录
	public final int deleteHistory(PageLayout info) {
		// Removes the records for every chapter of one comic for the user; the comic id comes from
		// getHeight and the user id from getNote.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int i = db.delete("historytbl", "comicid=" + info.getHeight() + " and user_id=?", new String[] { String.valueOf(info.getNote()) });
		db.close();
		return i;
	}
}
