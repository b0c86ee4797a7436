/*
 * Opens the app's SQLite file train99.db at version 1 and creates its three tables when the file
 * is first made. TrainDao relies on the column order defined here.
 */
package com.weltarex.train99.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TrainDbHelper extends SQLiteOpenHelper {
	/** 数据库名称 */
	private final static String DATABASE_NAME = "train99.db";
	/** 数据库版本 */
	private final static int DATABASE_VERSION = 1;

	public TrainDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * TrainDao uses this constructor; it fixes the name and version so all callers share one file.
	 */
	public TrainDbHelper(Context context) {
		this(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets each statement run without error when the table is already present.
		db.execSQL("CREATE TABLE IF NOT EXISTS fav_outlet(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
				"dsdid VARCHAR," + "province VARCHAR," + 
				"city VARCHAR," + "county VARCHAR," + 
				"title VARCHAR," + "address VARCHAR," + "longitude VARCHAR," + 
				"latgitude VARCHAR," + 
				"opentime VARCHAR)");
		
		// TrainDao.addFavTrain inserts by position, so reordering or adding columns here means
		// changing that insert too. Every column is VARCHAR, so isOpenClock holds the text "0" or
		// "1".
		db.execSQL("CREATE TABLE IF NOT EXISTS fav_train(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
				"trainNumber VARCHAR," + "fromStation VARCHAR," + 
				"fromDate VARCHAR," + "fromTime VARCHAR," + "toStation VARCHAR," + 
				"toDate VARCHAR," + "toTime VARCHAR," + "useTime VARCHAR," + 
				"mileage VARCHAR," + "trainType VARCHAR," + "isOpenClock VARCHAR)");
		
		// TrainDao.addMessage also inserts by position, in the order title, content, ReceiveTime,
		// flag.
		db.execSQL("CREATE TABLE IF NOT EXISTS notify(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
				"title VARCHAR," + "content VARCHAR," + 
				"ReceiveTime VARCHAR," + "flag VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
	}

}
