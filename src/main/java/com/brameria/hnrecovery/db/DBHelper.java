/*
 * Opens the SQLite file and creates its single table on first use, then offers insert, read-all,
 * delete-by-row-id and free-form update against that table. Each call fetches the database from
 * the helper, so the first call to any of them triggers onCreate.
 */
package com.brameria.hnrecovery.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 消息数据库：好友邀请(type 0)和系统消息(type 1)存在同一张表
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "hnrecovery.db";
	private static final String TABLE_NAME = "message";
	/**
	 * Raising VERSION runs onUpgrade on existing installs; onUpgrade does nothing, so their table
	 * keeps its old columns.
	 */
	private static final int VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, time TEXT,"
				+ " type INTEGER, read INTEGER, userId TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insert(ContentValues values) {
		getWritableDatabase().insert(TABLE_NAME, null, values);
	}

	/**
	 * 查询所有消息
	 */
	public Cursor query() {
		// All-null arguments select every row and column in the table's default order; the caller
		// owns the returned Cursor and must close it.
		return getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, null);
	}

	public void delete(int _id) {
		getWritableDatabase().delete(TABLE_NAME, "_id=?", new String[] { String.valueOf(_id) });
	}

	public void update(ContentValues values, String whereClause, String[] whereArgs) {
		getWritableDatabase().update(TABLE_NAME, values, whereClause, whereArgs);
	}
}
