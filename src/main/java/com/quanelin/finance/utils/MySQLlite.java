/*
 * Opens user.db and creates the download table on first use. The UNIQUE constraint on save_path is
 * what lets MySQL replace, update and delete records by path alone.
 */
package com.quanelin.finance.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * user.db：表user保存下载记录，finished为0是正在下载，为1是下载完成
 */
public class MySQLlite extends SQLiteOpenHelper {

	public MySQLlite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT, filename TEXT, filetitle TEXT, "
				+ "url TEXT, save_path TEXT UNIQUE, vid INTEGER, state INTEGER, finished INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
