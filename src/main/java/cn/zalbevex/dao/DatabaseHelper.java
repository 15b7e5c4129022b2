/*
 * Creates the SQLite database "mstars.db" at schema version 3 and moves older files forward; each
 * DAO in this package opens the database through its own instance of this helper. onCreate builds
 * all six tables for a fresh install. onUpgrade handles existing files: from version 1 it drops
 * and recreates the download table, and from version 1 or 2 it adds the keyword table. The
 * download table's column list is written out in onCreate and again in each upgrade branch, so a
 * change to that table has to be made in all three places.
 */
package cn.zalbevex.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Holds the download-table DDL built by the current onCreate or onUpgrade call; it is set and
	 * read within that one callback.
	 */
	private String downloadTableSql;
	
	public DatabaseHelper(Context context) {
		// The framework compares this version with the stored one to choose between onCreate and
		// onUpgrade. A version pair that no branch in onUpgrade names leaves the schema unchanged.
		super(context, "mstars.db", null, 3);
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		downloadTableSql = "create table if not exists download(_id integer primary key autoincrement,"
				+ "url_str text not null,"
				+ "start_pos integer,"
				+ "comic_id integer not null,"
				+ "chapter_id integer not null,"
				+ "comic_name text not null,"
				+ "chapter_name text not null,"
				+ "comic_author text not null,"
				+ "total_size integer,"
				+ "passwd text not null,"
				+ "comic_state integer not null,"
				+ "state integer)";
		database.execSQL("create table if not exists comictbl(_id integer primary key autoincrement,comicid integer not null,chaptername text not null,imagecount integer not null)");
		database.execSQL("create table if not exists historytbl(_id integer primary key autoincrement,comicid integer not null,readtime text not null,chapterid integer not null,chaptername text not null,status text not null,readindex integer not null,comicname text not null,position integer,user_id text not null,is_last integer)");
		database.execSQL("create table if not exists usertbl(_id integer primary key autoincrement,userid integer not null,username text not null,password text not null,nickname text,birthday text,taste text,label text,sex text,image_url text,intro text,taste_id text)");
		database.execSQL("create table if not exists visitortbl(_id integer primary key autoincrement,guest_id text not null)");
		database.execSQL(downloadTableSql);
		database.execSQL("create table if not exists keyword(_id integer primary key autoincrement,word text not null)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Each branch matches an exact (old, new) pair, so the jump from 1 to 3 has its own branch
		// rather than running the 1-to-2 and 2-to-3 steps in turn.
		if (oldVersion == 1 && newVersion == 2) {
			Log.v("MY_TAG", "SQL onUpgrade");
			downloadTableSql = "create table if not exists download(_id integer primary key autoincrement,"
					+ "url_str text not null,"
					+ "start_pos integer,"
					+ "comic_id integer not null,"
					+ "chapter_id integer not null,"
					+ "comic_name text not null,"
					+ "chapter_name text not null,"
					+ "comic_author text not null,"
					+ "total_size integer,"
					+ "passwd text not null,"
					+ "comic_state integer not null,"
					+ "state integer)";
			// Dropping the table first discards any rows kept under version 1, so the table is
			// recreated empty with the current columns. Without the drop, "if not exists" would
			// keep the old table as it was.
			database.execSQL("drop table if exists download");
			database.execSQL(downloadTableSql);
		} else if (oldVersion == 2 && newVersion == 3) {
			database.execSQL("create table if not exists keyword(_id integer primary key autoincrement,word text not null)");
		} else if (oldVersion == 1 && newVersion == 3) {
			downloadTableSql = "create table if not exists download(_id integer primary key autoincrement,"
					+ "url_str text not null,"
					+ "start_pos integer,"
					+ "comic_id integer not null,"
					+ "chapter_id integer not null,"
					+ "comic_name text not null,"
					+ "chapter_name text not null,"
					+ "comic_author text not null,"
					+ "total_size integer,"
					+ "passwd text not null,"
					+ "comic_state integer not null,"
					+ "state integer)";
			database.execSQL("drop table if exists download");
			database.execSQL(downloadTableSql);
			database.execSQL("create table if not exists keyword(_id integer primary key autoincrement,word text not null)");
		}
	}
}
