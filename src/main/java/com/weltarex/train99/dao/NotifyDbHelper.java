/*
 * Supplies SQLiteOpenHelper with the schema of a notification table. The platform calls onCreate
 * once, when the database file named in the constructor is first created, and onUpgrade on a
 * version increase, which here leaves existing data untouched.
 */
package com.weltarex.train99.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

public class NotifyDbHelper  extends SQLiteOpenHelper{
	
	public static final String DATABASE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/weltarex/data/db/sqlite";
	public static final String UNZIP_DATABASE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/weltarex/data/db";

	private static final String DATABASE_FILENAME = "train99.db";
	private static final String DATABASE_FILEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/weltarex/data/db/sqlite/train99.db";

	private static final String DEFAULT_DB_VERSION = "1";// 默认数据库版本

	private NotifyDbHelper db;

	public NotifyDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// notifyID is numbered by SQLite; every other column is varchar, so receiveTime and flag
		// are stored as text.
		database.execSQL(
						"CREATE TABLE TNotify(notifyID integer primary key autoincrement,title varchar, content varchar, receiveTime varchar, flag varchar)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

	}

}
