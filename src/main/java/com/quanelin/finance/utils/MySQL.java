/*
 * Reads and writes download records in the user table of user.db through MySQLlite. Rows are keyed
 * by save_path: addLoding inserts or replaces an unfinished row, setLoded marks it finished and
 * deleteSql removes it. The two readers split the table by the finished column, in _id order. Each
 * call opens the database and closes it before returning.
 */
package com.quanelin.finance.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quanelin.finance.bean.DownloadedBean;
import com.quanelin.finance.bean.DownloadingBean;

import java.util.ArrayList;

/**
 * 下载记录的数据库操作
 */
public class MySQL {
	private MySQLlite sqLlite;

	public MySQL(Context context) {
		sqLlite = new MySQLlite(context, "user.db", null, 1);
	}

	/**
	 * 未下载完成的记录，全部为暂停状态
	 */
	public ArrayList<DownloadingBean> getLodedSql() {
		ArrayList<DownloadingBean> list = new ArrayList<DownloadingBean>();
		SQLiteDatabase db = sqLlite.getReadableDatabase();
		// Ordering by _id returns records in the order they were inserted.
		Cursor c = db.query("user", null, "finished=?", new String[]{"0"}, null, null, "_id");
		while (c.moveToNext()) {
			DownloadingBean bean = new DownloadingBean(c.getString(c.getColumnIndex("filename")),
					c.getString(c.getColumnIndex("filetitle")), c.getString(c.getColumnIndex("url")),
					c.getString(c.getColumnIndex("save_path")), true, c.getInt(c.getColumnIndex("vid")),
					c.getInt(c.getColumnIndex("state")));
			list.add(bean);
		}
		// The cursor is closed before the database. The returned list holds only values copied out
		// of the cursor.
		c.close();
		db.close();
		return list;
	}

	/**
	 * 下载完成的记录
	 */
	public ArrayList<DownloadedBean> getSql() {
		ArrayList<DownloadedBean> list = new ArrayList<DownloadedBean>();
		SQLiteDatabase db = sqLlite.getReadableDatabase();
		Cursor c = db.query("user", null, "finished=?", new String[]{"1"}, null, null, "_id");
		while (c.moveToNext()) {
			list.add(new DownloadedBean(c.getString(c.getColumnIndex("filename")),
					c.getString(c.getColumnIndex("filetitle")), c.getString(c.getColumnIndex("save_path"))));
		}
		c.close();
		db.close();
		return list;
	}

	public void addLoding(DownloadingBean bean) {
		ContentValues values = new ContentValues();
		values.put("filename", bean.getFilename());
		values.put("filetitle", bean.getFiletitle());
		values.put("url", bean.getUrl());
		values.put("save_path", bean.getSave_path());
		values.put("vid", bean.getId());
		values.put("state", bean.getState());
		values.put("finished", 0);
		SQLiteDatabase db = sqLlite.getWritableDatabase();
		// CONFLICT_REPLACE combined with the UNIQUE save_path means a repeated add for the same
		// file replaces the old row with a new one, with a new _id and finished back at 0.
		db.insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	public void setLoded(String savePath) {
		ContentValues values = new ContentValues();
		values.put("finished", 1);
		SQLiteDatabase db = sqLlite.getWritableDatabase();
		// Updates rows by save_path. Since save_path is unique this touches at most one row, and
		// none if the row was deleted meanwhile.
		db.update("user", values, "save_path=?", new String[]{savePath});
		db.close();
	}

	public void deleteSql(String savePath) {
		SQLiteDatabase db = sqLlite.getWritableDatabase();
		db.delete("user", "save_path=?", new String[]{savePath});
		db.close();
	}
}
