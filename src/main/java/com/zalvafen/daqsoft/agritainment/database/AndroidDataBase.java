/*
 * Opens and versions the app's SQLite database and runs read queries against it. SQLiteOpenHelper
 * calls onCreate on a fresh install, which builds every table of the current schema, and calls
 * onUpgrade when the stored version is below DB_VERSION, which adds the tables introduced later.
 * querySql and open share the one mSQLiteDatabase handle and are synchronized on this helper. Each
 * query reopens the handle if needed, copies the cursor into an AndroidSqlResult and closes the
 * database again.
 */
package com.zalvafen.daqsoft.agritainment.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AndroidDataBase extends SQLiteOpenHelper {
	private SQLiteDatabase mSQLiteDatabase;
	private final static String DB_NAME = "daqsoft";// 数据库名
	/**
	 * Raising this runs onUpgrade on installed databases, so creatTable and setUpgrade must both
	 * produce any new table.
	 */
	private final static int DB_VERSION = 4;// 数据库版本

	public AndroidDataBase(Context mContext) {
		super(mContext, DB_NAME, null, DB_VERSION);
	}

	public AndroidDataBase(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		creatTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		setUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * 修改数据库字段与结构
	 */
	private void setUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every statement uses create table if not exists, so tables that already exist keep their
		// definitions and rows.
		try {
			// Only newVersion is tested, so with DB_VERSION at 4 an upgrade from 1, 2 or 3 runs
			// both blocks.
			if (newVersion > 2) {
				String sql = "create table if not exists task_person "
						+ "(draft varchar(10),phone_num varchar(20) not null,id varchar(100) not null primary key,isnew varchar(10) not null,mid varchar(10) not null "
						+ ",type varchar(50) not null,info varchar(4000) null"
						+ ")";
				db.execSQL(sql);
				sql = "create table if not exists file_data"
						+ "(_id integer not null primary key autoincrement,id varchar(100),name varchar(50),path varchar(100),data text"
						+ ")";
				db.execSQL(sql);
				sql = "create table if not exists data"
						+ "(_id integer not null primary key autoincrement,id varchar(100),type varchar(20),code varchar(50),name varchar(50),data varchar(20)"
						+ ")";
				db.execSQL(sql);
				sql = "create table if not exists template"
						+ "(id varchar(10) primary key,img varchar(100),logo varchar(100),title varchar(20),url varchar(100),price varchar(10)"
						+ ")";
				db.execSQL(sql);
			}

			if (newVersion > 3) {
				String sql = "create table if not exists region_2 "
						+ "(id int not null primary key,code varchar(50) null,name varchar(50) null,parent_code varchar(50) null,level varchar(10) null"
						+ ")";
				db.execSQL(sql);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建表
	 */
	private void creatTable(SQLiteDatabase db) {
		// Builds the full current schema in one pass, including the tables setUpgrade adds, so a
		// fresh install never needs onUpgrade.
		try {
			String sql = "create table if not exists region "
					+ "(id int not null primary key,code varchar(50) null,name varchar(50) null"
					+ ")";
			db.execSQL(sql);

			sql = "create table if not exists custom_type "
					+ "(custom_type_id int not null primary key,id int not null,name varchar(50) null,type varchar(50) null"
					+ ")";
			db.execSQL(sql);

			sql = "create table if not exists suit_table "
					+ "(suit_table_id int not null primary key,id int not null,name varchar(50) null"
					+ ")";
			db.execSQL(sql);

			sql = "create table if not exists label "
					+ "(label_id int not null primary key,id int not null,name varchar(50) null"
					+ ")";
			db.execSQL(sql);
			sql = "create table if not exists grades "
					+ "(grades_id int not null primary key,id int not null,name varchar(50) null"
					+ ")";
			db.execSQL(sql);
			sql = "create table if not exists task_unfinished "
					+ "(task_unfinished_id int not null primary key,id int not null,name varchar(20) ,tel varchar(20),address varchar(50),type varchar(20),info varchar(4000) null"
					+ ")";
			db.execSQL(sql);

			sql = "create table if not exists task_person "
					+ "(draft varchar(10),phone_num varchar(20) not null,id varchar(100) not null primary key,isnew varchar(10) not null,mid varchar(10) not null "
					+ ",type varchar(50) not null,info varchar(4000) null" + ")";
			db.execSQL(sql);

			sql = "create table if not exists file_data"
					+ "(_id integer not null primary key autoincrement,id varchar(100),name varchar(50),path varchar(100),data text"
					+ ")";
			db.execSQL(sql);

			sql = "create table if not exists data"
					+ "(_id integer not null primary key autoincrement,id varchar(100),type varchar(20),code varchar(50),name varchar(50),data varchar(20)"
					+ ")";
			db.execSQL(sql);

			sql = "create table if not exists template"
					+ "(id varchar(10) primary key,img varchar(100),logo varchar(100),title varchar(20),url varchar(100),price varchar(10)"
					+ ")";
			db.execSQL(sql);

			sql = "create table if not exists region_2 "
					+ "(id int not null primary key,code varchar(50) null,name varchar(50) null,parent_code varchar(50) null,level varchar(10) null"
					+ ")";
			db.execSQL(sql);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 执行查询语句
	 * 
	 */
	public synchronized SqlResult querySql(String sql) {

		// Reopens the shared handle if it was never opened or was closed by a previous query's
		// finally block.
		if (null == mSQLiteDatabase || !mSQLiteDatabase.isOpen()) {
			open();
		}

		try {
			Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[] {});

			// AndroidSqlResult reads every row and closes the cursor in its constructor, which is
			// why the database can be closed in the finally block.
			return new AndroidSqlResult(cursor);

		} catch (Exception e) {

			e.printStackTrace();
			// Any query error yields null, so callers check for null before reading rows.
			return null;

		} finally {

			// Runs after the result is built and closes the helper's database; the next call
			// reopens it through open().
			close();
		}

	}

	public synchronized void open() {
		try {
			// Closes any open database first, so mSQLiteDatabase ends up pointing at a freshly
			// opened writable handle.
			close();
		} catch (Exception e) {

			e.printStackTrace();
		}

		mSQLiteDatabase = this.getWritableDatabase();
	}

}
