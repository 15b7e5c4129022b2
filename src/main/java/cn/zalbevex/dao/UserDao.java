/*
 * Stores a user profile in usertbl and a guest id in visitortbl. The profile travels in a Book
 * whose accessors stand in for the columns: getId for userid, getTitle for username, getAuthor for
 * password, getIsbn for nickname, getPublisher for birthday and getLanguage for sex. insertUser
 * writes a profile row and getUser reads it back, while updatePassword, updateProfile and
 * deleteUser find the row by userid. Neither insert checks for an existing row, and both readers
 * keep only the last row the cursor returns.
 */
package cn.zalbevex.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zalbevex.bean.Book;

public final class UserDao {
	private DatabaseHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	// 将用户信息插入数据库
	public final long insertUser(Book book) {
		// This Book-to-column mapping must match the one in getUser so a stored profile reads back
		// into the same fields. Returns the new row id, or -1 if the insert fails.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("userid", book.getId());
		values.put("username", book.getTitle());
		values.put("password", book.getAuthor());
		values.put("nickname", book.getIsbn());
		values.put("sex", book.getLanguage());
		values.put("birthday", book.getPublisher());
		values.put("taste", book.getCategory());
		values.put("label", book.getCoverUrl());
		values.put("image_url", book.getPubDate());
		values.put("intro", book.getSummary());
		values.put("taste_id", book.getPath());
		long i = db.insert("usertbl", null, values);
		db.close();
		return i;
	}

	// 将Visitor信息插入数据库
	public final long insertVisitor(String id) {
		// Adds a new guest_id row on every call; getVisitorId later returns only the last one
		// read.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("guest_id", id);
		long i = db.insert("visitortbl", null, values);
		db.close();
		return i;
	}

	// 获取用户信息
	public final Book getUser() {
		// Builds a single Book and overwrites its fields for each row, so with several rows the
		// last one read wins. Returns null when the table is empty.
		Book book = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("usertbl", null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			book = new Book();
			while (cursor.moveToNext()) {
				book.setId(cursor.getInt(cursor.getColumnIndex("userid")));
				book.setTitle(cursor.getString(cursor.getColumnIndex("username")));
				book.setAuthor(cursor.getString(cursor.getColumnIndex("password")));
				book.setIsbn(cursor.getString(cursor.getColumnIndex("nickname")));
				book.setPublisher(cursor.getString(cursor.getColumnIndex("birthday")));
				book.setLanguage(cursor.getString(cursor.getColumnIndex("sex")));
				book.setCategory(cursor.getString(cursor.getColumnIndex("taste")));
				book.setCoverUrl(cursor.getString(cursor.getColumnIndex("label")));
				book.setSummary(cursor.getString(cursor.getColumnIndex("intro")));
				book.setPubDate(cursor.getString(cursor.getColumnIndex("image_url")));
				book.setPath(cursor.getString(cursor.getColumnIndex("taste_id")));
			}
			cursor.close();
		}
		db.close();
		return book;
	}

	// 更新密码
	public final int updatePassword(Book book) {
		// Changes only the password column of the row whose userid equals getId. Returns 0 when no
		// stored user has that id.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("password", book.getAuthor());
		int i = db.update("usertbl", values, "userid=" + book.getId(), null);
		db.close();
		return i;
	}

	// 获取visitor
	public final String getVisitorId() {
		String vid = null;
		// Returns null when no guest id has been stored.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("visitortbl", null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				vid = cursor.getString(cursor.getColumnIndex("guest_id"));
			}
			cursor.close();
		}
		db.close();
		return vid;
	}

	// 更新用户信息
	public final int updateProfile(Book book) {
		// Updates birthday, sex, taste, label, intro and taste_id; username, password, nickname
		// and image_url keep their stored values.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("birthday", book.getPublisher());
		values.put("sex", book.getLanguage());
		values.put("taste", book.getCategory());
		values.put("label", book.getCoverUrl());
		values.put("intro", book.getSummary());
		values.put("taste_id", book.getPath());
		int i = db.update("usertbl", values, "userid=" + book.getId(), null);
		db.close();
		return i;
	}

	// 删除用户信息
	public final int deleteUser(Book book) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Deletes only the usertbl row whose userid equals getId; visitortbl and historytbl are
		// left untouched.
		int i = db.delete("usertbl", "userid=" + book.getId(), null);
		db.close();
		return i;
	}

}
