/*
 * Reads and writes the download table, which holds one row per comic chapter, keyed by comic_id
 * and chapter_id. insertDownloads stores a batch of DownloadInfo objects, and the update methods
 * then change the state or start_pos of a single chapter. The query methods rebuild DownloadInfo
 * or BookInfo objects, add up sizes or fetch the passwd value. Column values travel in
 * DownloadInfo fields whose names differ from the columns, so insertDownloads and getDownloads
 * must keep the same mapping in both directions. Every method opens the database, performs one
 * operation and closes it, so no connection is held between calls.
 */
package cn.zalbevex.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.bean.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

public final class DownloadDao {
	private DatabaseHelper dbHelper;
	
	
	public DownloadDao(Context context) {
		dbHelper = new DatabaseHelper(context);
	}
	
	/**
	 * Sets state to 20 on every row of the given comic and chapter. Returns the number of rows
	 * changed, which is 0 when no row matches.
	 */
	public final int updateState(int bookId, int chapterId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("state", 20);
		int i = db.update("download", values, "comic_id=" + bookId + " and chapter_id=" + chapterId, null);
		db.close();
		return i;
	}

	/**
	 * Records the new start_pos on one chapter's rows and returns the number of rows updated.
	 */
	public final int updateStartPos(int startPos, int bookId, int chapterId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("start_pos", startPos);
		int i = db.update("download", values, "comic_id=" + bookId + " and chapter_id=" + chapterId, null);
		db.close();
		return i;
	}

	/**
	 * Returns a two-element list, [sum of start_pos, sum of total_size], over this comic's rows
	 * whose state is 30, or null when no row matches. For example, rows (100, 400) and (250, 250)
	 * give [350, 650]. Both totals are int values.
	 */
	public final List getDownloadedSize(int bookId) {
		List sizes = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("download", new String[] { "start_pos", "total_size" }, "comic_id=" + bookId + " and state=30", null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			sizes = new ArrayList();
			int totalStartPos = 0;
			int totalSize = 0;
			while (cursor.moveToNext()) {
				totalStartPos += cursor.getInt(cursor.getColumnIndex("start_pos"));
				totalSize += cursor.getInt(cursor.getColumnIndex("total_size"));
			}
			sizes.add(totalStartPos);
			sizes.add(totalSize);
			cursor.close();
		}
		db.close();
		return sizes;
	}

	/**
	 * Inserts the whole list inside one transaction. The getters map to columns as follows:
	 * getTaskId to start_pos, getChapterIndex to total_size, getTotalPages to state, getProgress
	 * to comic_id, getStatus to chapter_id, getSavePath to chapter_name, getFileName to
	 * comic_author, getPageCount to comic_state and getMd5 to passwd.
	 */
	public final void insertDownloads(ArrayList list) {
		int i = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		while (i < list.size()) {
			ContentValues values = new ContentValues();
			DownloadInfo downloadInfo = (DownloadInfo) list.get(i);
			values.put("start_pos", downloadInfo.getTaskId());
			values.put("url_str", downloadInfo.getUrl());
			values.put("total_size", downloadInfo.getChapterIndex());
			values.put("state", downloadInfo.getTotalPages());
			values.put("comic_id", downloadInfo.getProgress());
			values.put("chapter_id", downloadInfo.getStatus());
			values.put("chapter_name", downloadInfo.getSavePath());
			values.put("comic_name", downloadInfo.getName());
			values.put("comic_author", downloadInfo.getFileName());
			values.put("comic_state", downloadInfo.getPageCount());
			values.put("passwd", downloadInfo.getMd5());
			db.insert("download", null, values);
			i++;
		}
		// Marking the transaction successful before endTransaction is what commits the batch;
		// ending it without this call would roll back every insert.
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * A chapterId of 0 widens the delete to all of the comic's rows in the given state; any other
	 * value limits it to that chapter. Returns the number of rows deleted.
	 */
	public final int deleteDownloads(int bookId, int chapterId, int state) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int i = 0;
		if (chapterId != 0) {
			i = db.delete("download", "comic_id=" + bookId + " and state=" + state + " and chapter_id=" + chapterId, null);
		} else {
			i = db.delete("download", "comic_id=" + bookId + " and state=" + state, null);
		}
		db.close();
		return i;
	}

	// 指定状态的漫画摘要列表(按comic_id分组)
	public final List getComicSummaries(int status) {
		// Grouping yields one BookInfo per comic, with comic_id stored in index, comic_name in url
		// and comic_author in isbn. Returns null, not an empty list, when no row has this status.
		List comics = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("download", new String[] { "comic_id", "comic_name", "comic_author" }, "state=" + status, null, "comic_id", null, null );
		if (cursor != null && cursor.getCount() > 0) {
			comics = new ArrayList();
			while (cursor.moveToNext()) {
				BookInfo comic = new BookInfo();
				comic.setIndex(cursor.getInt(cursor.getColumnIndex("comic_id")));
				comic.setUrl(cursor.getString(cursor.getColumnIndex("comic_name")));
				comic.setIsbn(cursor.getString(cursor.getColumnIndex("comic_author")));
				comics.add(comic);
			}
			cursor.close();
		}
		db.close();
		return comics;
	}

	// 下载列表(如果state=0,则返回所有，否则返回指定状态的数据)
	public final List getDownloads(int bookId, int state) {
		// Returns null when nothing matches. Each row is mapped back into DownloadInfo using the
		// reverse of the insertDownloads mapping; progress is filled from bookId because the
		// comic_id column is not read back.
		List downloads = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor;
		if (state == 0) {
			cursor = db.query("download", null, "comic_id=" + bookId, null, null, null, null);
		} else {
			cursor = db.query("download", null, "comic_id=" + bookId + " and state=" + state, null, null, null, null);
		}
		if (cursor != null && cursor.getCount() > 0) {
			downloads = new ArrayList();
			while (cursor.moveToNext()) {
				DownloadInfo downloadInfo = new DownloadInfo();
				downloadInfo.setStatus(cursor.getInt(cursor.getColumnIndex("chapter_id")));
				downloadInfo.setSavePath(cursor.getString(cursor.getColumnIndex("chapter_name")));
				downloadInfo.setUrl(cursor.getString(cursor.getColumnIndex("url_str")));
				downloadInfo.setTotalPages(cursor.getInt(cursor.getColumnIndex("state")));
				downloadInfo.setTaskId(cursor.getInt(cursor.getColumnIndex("start_pos")));
				downloadInfo.setChapterIndex(cursor.getInt(cursor.getColumnIndex("total_size")));
				downloadInfo.setName(cursor.getString(cursor.getColumnIndex("comic_name")));
				downloadInfo.setPageCount(cursor.getInt(cursor.getColumnIndex("comic_state")));
				downloadInfo.setFileName(cursor.getString(cursor.getColumnIndex("comic_author")));
				downloadInfo.setMd5(cursor.getString(cursor.getColumnIndex("passwd")));
				downloadInfo.setProgress(bookId);
				downloads.add(downloadInfo);
			}
			cursor.close();
		}
		db.close();
		return downloads;
	}
	
	/**
	 * Returns the passwd of the matching row, or null when none matches. If several rows share
	 * this comic and chapter, the loop keeps the value from the last row read.
	 */
	public final String getPasswd(int bookId, int chapterId) {
		String passwd = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("download", new String[] { "passwd" }, "comic_id=" + bookId + " and chapter_id=" + chapterId, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				passwd = cursor.getString(cursor.getColumnIndex("passwd"));
			}
			cursor.close();
		}
		db.close();
		return passwd;
	}

}
