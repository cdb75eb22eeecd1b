/*
 * Thin wrapper over AndroidDataBase: writes run directly on a writable handle, and reads go
 * through the helper's synchronized querySql.
 */
package com.zalvafen.daqsoft.agritainment.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DataBase {
	private SQLiteDatabase db; /* 建立SQLiteDatabase对象实例 */
	private AndroidDataBase dataBase;

	public DataBase(Context context) {
		dataBase = new AndroidDataBase(context);
		/* 取得一个资料库的可写入版本 */
		db = dataBase.getWritableDatabase();
	}

	public void execSQL(String sql) {
		// Reopens the helper first because a preceding querySql closes the database. Errors are
		// printed and rethrown.
		dataBase.open();
		db = dataBase.getWritableDatabase();
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public SqlResult querSQL(String sql) {
		return dataBase.querySql(sql);
	}
}
