/*
 * Stores and queries the app's local SQLite records: saved trains in fav_train and messages in
 * notify. Each method opens the database through TrainDbHelper, runs one statement, and closes the
 * cursor and database in its finally block, so no connection is held between calls. A saved train
 * is identified by four values: train number, from station, from date and to station. The delete,
 * clock update and lookup methods all match on those four values. Write methods return true when
 * the statement ran without throwing. Any caught exception gives false from a write method and an
 * empty list or false from a read method.
 */
package com.weltarex.train99.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weltarex.train99.model.FavTrainModel;
import com.weltarex.train99.model.MessageModel;

import java.util.ArrayList;

/**
 * 本地数据操作
 */
public class TrainDao {
	/**
	 * Created once in the constructor and reused by every call.
	 */
	private TrainDbHelper helper;
	/**
	 * Each method overwrites this with a freshly opened database and closes it before returning.
	 */
	private SQLiteDatabase db;

	public TrainDao(Context context) {
		this.helper = new TrainDbHelper(context);
	}

	public boolean addFavTrain(FavTrainModel trainModel) {
		boolean isSuccess = false;
		db = helper.getWritableDatabase();
		try {
			// The insert is positional: null lets SQLite assign _id, and the eleven values must
			// follow the fav_train column order in TrainDbHelper. The last value sets isOpenClock
			// to "0", so a new favourite starts with its reminder off. No check for an existing
			// matching row is made, so adding the same train twice stores two rows.
			db.execSQL("insert into fav_train values(null,?,?,?,?,?,?,?,?,?,?,?)", new Object[] { trainModel.getTrainNumber(),
					trainModel.getFromStation(), trainModel.getFromDate(), trainModel.getFromTime(), trainModel.getToStation(),
					trainModel.getToDate(), trainModel.getToTime(), trainModel.getUseTime(), trainModel.getMileage(), trainModel.getTrainType(),
					"0" });
			isSuccess = true;
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return isSuccess;
	}

	public boolean deleteFavTrain(String _trainNum, String _fromStation, String _fromDate, String _toStation) {
		boolean isSuccess = false;
		db = helper.getWritableDatabase();
		try {
			// Every row with the four matching values is removed. The row count that delete
			// returns is not used, so true also comes back when no row matched.
			db.delete("fav_train", "trainNumber=? AND fromStation=? AND fromDate=? AND toStation=?", new String[] { _trainNum, _fromStation,
					_fromDate, _toStation });
			isSuccess = true;
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return isSuccess;
	}

	public boolean updateClockStatus(boolean _activeStatus, String _trainNum, String _fromStation, String _fromDate, String _toStation) {
		// The flag is stored as text: true becomes "1" and false becomes "0". isOpenClock compares
		// against that "1".
		String status = "0";
		if (_activeStatus) {
			status = "1";
		}
		boolean returnValue = false;
		db = helper.getWritableDatabase();
		try {
			db.execSQL("update fav_train set isOpenClock=? where trainNumber=? AND fromStation=? AND fromDate=? AND toStation=?", new Object[] {
					status, _trainNum, _fromStation, _fromDate, _toStation });
			returnValue = true;
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return returnValue;
	}

	/**
	 * 判断是否是提醒车次
	 */
	public boolean isOpenClock(String _trainNum, String _fromStation, String _fromDate, String _toStation) {
		boolean isExits = false;
		db = helper.getWritableDatabase();
		Cursor cursor = null;
		try {
			// The quoted '1' matches the text written by updateClockStatus, so rows whose flag is
			// "0" or missing do not count.
			String whereString = "trainNumber=? AND fromStation=? AND fromDate=? AND toStation=? AND isOpenClock='1'";
			cursor = db.query("fav_train", null, whereString, new String[] { _trainNum, _fromStation, _fromDate, _toStation }, null, null,
					null, null);
			// Only the number of matching rows matters; no column is read.
			if (cursor.getCount() > 0) {
				isExits = true;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return isExits;
	}

	/**
	 * 判断是否是收藏车次
	 */
	public boolean isFavTrain(String _trainNum, String _fromStation, String _fromDate, String _toStation) {
		boolean isExits = false;
		db = helper.getWritableDatabase();
		Cursor cursor = null;
		try {
			String whereString = "trainNumber=? AND fromStation=? AND fromDate=? AND toStation=?";
			cursor = db.query("fav_train", null, whereString, new String[] { _trainNum, _fromStation, _fromDate, _toStation }, null, null,
					null, null);
			if (cursor.getCount() > 0) {
				isExits = true;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return isExits;
	}

	/**
	 * 取收藏车次信息
	 */
	public ArrayList<FavTrainModel> getAllFavTrainList() {
		ArrayList<FavTrainModel> trainList = new ArrayList<FavTrainModel>();
		db = helper.getWritableDatabase();
		Cursor cursor = null;
		try {
			// There is no where or order clause, so every saved train is read in whatever order
			// SQLite returns.
			cursor = db.query("fav_train", null, null, null, null, null, null, null);
			// An empty table makes moveToFirst false, so the list comes back empty. If reading
			// fails part way, the rows already added are still returned.
			if (cursor.moveToFirst()) {
				FavTrainModel trainModel = null;
				do {
					trainModel = new FavTrainModel();
					trainModel.setTrainNumber(cursor.getString(cursor.getColumnIndex("trainNumber")));
					trainModel.setFromStation(cursor.getString(cursor.getColumnIndex("fromStation")));
					trainModel.setFromDate(cursor.getString(cursor.getColumnIndex("fromDate")));
					trainModel.setFromTime(cursor.getString(cursor.getColumnIndex("fromTime")));
					trainModel.setToStation(cursor.getString(cursor.getColumnIndex("toStation")));
					trainModel.setToDate(cursor.getString(cursor.getColumnIndex("toDate")));
					trainModel.setToTime(cursor.getString(cursor.getColumnIndex("toTime")));
					trainModel.setMileage(cursor.getString(cursor.getColumnIndex("mileage")));
					trainModel.setUseTime(cursor.getString(cursor.getColumnIndex("useTime")));
					// _id and isOpenClock are not copied into the model.
					trainModel.setTrainType(cursor.getString(cursor.getColumnIndex("trainType")));
					trainList.add(trainModel);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return trainList;
	}

	/**
	 * 添加消息
	 */
	public boolean addMessage(String _content, String _title) {
		// _content becomes the message body and _title the title.
		MessageModel msgModel = new MessageModel();
		msgModel.setMessageInfo(_content);
		msgModel.setMessageTitle(_title);
		return addMessage(msgModel);
	}

	public boolean addMessage(MessageModel msgModel) {
		boolean isSuccess = false;
		db = helper.getWritableDatabase();
		try {
			// Values follow the notify column order: title, content, ReceiveTime, flag.
			// ReceiveTime is left as an empty string and flag starts at "0".
			db.execSQL("insert into notify values(null,?,?,?,?)", new Object[] { msgModel.getMessageTitle(), msgModel.getMessageInfo(), "", "0" });
			isSuccess = true;
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return isSuccess;
	}

	/**
	 * 获取消息列表
	 */
	public ArrayList<MessageModel> getMessageList() {
		ArrayList<MessageModel> list = new ArrayList<MessageModel>();
		db = helper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("notify", null, null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				MessageModel messageModel = null;
				do {
					messageModel = new MessageModel();
					// Only title and content are read; ReceiveTime and flag stay in the table.
					messageModel.setMessageTitle(cursor.getString(cursor.getColumnIndex("title")));
					messageModel.setMessageInfo(cursor.getString(cursor.getColumnIndex("content")));
					list.add(messageModel);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

}
