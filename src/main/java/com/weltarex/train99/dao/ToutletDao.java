/*
 * Reads service outlets from the file that ToutletDbHelper opens, and keeps the user's favourite
 * outlets in the database reached through TrainDbHelper's writable and readable handles. The two
 * list methods map rows of the Toutlet table into ToutletModel objects. The favourite methods add,
 * delete, check and list rows in fav_outlet keyed by dsdid. The db field is reassigned by each
 * favourite method and closed before it returns, so it carries nothing between calls.
 */
package com.weltarex.train99.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weltarex.train99.model.ToutletModel;

import java.util.ArrayList;

// 获取本地数据库数据操作类
public class ToutletDao {

	/**
	 * Opens the outlet file afresh on each list call; the list methods use a local handle, not the
	 * db field.
	 */
	private ToutletDbHelper dbHelper;
	private SQLiteDatabase db;
	private TrainDbHelper helper;

	public ToutletDao(Context context) {
		dbHelper = new ToutletDbHelper();
		helper = new TrainDbHelper(context);
	}

	/**
	 * Matches any city containing the argument, so "hai" matches "Shanghai"; % or _ in the
	 * argument act as wildcards, and null becomes "%null%".
	 */
	public ArrayList<ToutletModel> getToutletListByCity(String city) {
		ArrayList<ToutletModel> list = new ArrayList<ToutletModel>();
		SQLiteDatabase dbToutlet = dbHelper.openDatabase();
		Cursor cursor = null;
		try {
			// 获取指定字段的所有数据，利用了like
			cursor = dbToutlet.query("Toutlet",
					null, "city like ?", new String[] { "%" + city + "%" }, null, null, null,
					null);
			if (cursor.moveToFirst()) {
		
				do {
					ToutletModel outletModel = new ToutletModel();
					outletModel.setOutletId(cursor.getString(cursor
							.getColumnIndex("dsdid")));
					outletModel
							.setOutletName(cursor.getString(cursor
									.getColumnIndex("title")));
					outletModel
							.setOutletAddress(cursor.getString(cursor
									.getColumnIndex("address")));
					outletModel.setOutletLat(cursor.getString(cursor
							.getColumnIndex("latitude")));
					outletModel.setOutletLon(cursor.getString(cursor
							.getColumnIndex("longitude")));
					outletModel.setProvince(cursor.getString(cursor
							.getColumnIndex("province")));
					outletModel
							.setCity(cursor.getString(cursor
									.getColumnIndex("city")));
					outletModel
							.setCounty(cursor.getString(cursor
									.getColumnIndex("county")));
					// Opening hours are joined as "from-to", e.g. "08:00" and "18:00" give
					// "08:00-18:00"; a null column appears as the text "null".
					outletModel.setOutletOpenTime(cursor.getString(cursor
							.getColumnIndex("bizfromtime"))
							+ "-"
							+ cursor.getString(cursor
									.getColumnIndex("biztotime")));
					list.add(outletModel);
					
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// On an error the rows mapped so far are returned, after finally closes the cursor and
			// database.
			return list;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			
			if (dbToutlet != null) {
				dbToutlet.close();
			}
		}
		return list;
	}

	/**
	 * Maps every Toutlet row the same way as getToutletListByCity, with no filter.
	 */
	public ArrayList<ToutletModel> getAllToutletList() {
		ArrayList<ToutletModel> list = new ArrayList<ToutletModel>();
		SQLiteDatabase dbToutlet = dbHelper.openDatabase();
		Cursor cursor = null;
		try {
			cursor = dbToutlet.query("Toutlet",
					null, null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					ToutletModel outletModel = new ToutletModel();
					outletModel.setOutletId(cursor.getString(cursor
							.getColumnIndex("dsdid")));
					outletModel
							.setOutletName(cursor.getString(cursor
									.getColumnIndex("title")));
					outletModel
							.setOutletAddress(cursor.getString(cursor
									.getColumnIndex("address")));
					outletModel.setOutletLat(cursor.getString(cursor
							.getColumnIndex("latitude")));
					outletModel.setOutletLon(cursor.getString(cursor
							.getColumnIndex("longitude")));
					outletModel.setProvince(cursor.getString(cursor
							.getColumnIndex("province")));
					outletModel
							.setCity(cursor.getString(cursor
									.getColumnIndex("city")));
					outletModel
							.setCounty(cursor.getString(cursor
									.getColumnIndex("county")));
					outletModel.setOutletOpenTime(cursor.getString(cursor
							.getColumnIndex("bizfromtime"))
							+ "-"
							+ cursor.getString(cursor
									.getColumnIndex("biztotime")));
					list.add(outletModel);
					
				} while (cursor.moveToNext());
				
			}
		} catch (Exception e) {
			return list;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			
			if (dbToutlet != null) {
				dbToutlet.close();
			}
		}
		return list;
	}

//	添加顾客收藏的outlet to db
	public boolean addFavOutlet(ToutletModel model) {
		boolean result = true;
		db = helper.getWritableDatabase();
		try {
			// The leading null fills the table's first column, and the nine bound values must
			// follow the remaining columns in table order; isFaved is not consulted, so adding
			// twice inserts twice unless the table forbids it.
			db.execSQL("insert into fav_outlet values(null,?,?,?,?,?,?,?,?,?)",
					new Object[] { model.getOutletId(), model.getProvince(),model.getCity(),model.getCounty(),
					model.getOutletName(),model.getOutletAddress(),model.getOutletLon(),model.getOutletLat(),model.getOutletOpenTime()});
			
		} catch (Exception e) {
			// false only when the insert throws; otherwise result stays true.
			return false;
		} finally {
			db.close();
		}
		return result;
	}
	
	// 删除本地db中的收藏
	public boolean cancelFavOutlet(ToutletModel model) {
		boolean result = true;
		db = helper.getWritableDatabase();
		try {
			// Removes every row with this dsdid; deleting nothing still returns true.
			db.delete("fav_outlet", "dsdid=?",new String[]{model.getOutletId()});
		}catch (Exception e) {
			return false;
		} finally {
			db.close();
		}
		return result;
	}
	
	// 判断当前outlet是否已经收藏
	public boolean isFaved (String dsdid){
		
		boolean isExits = false;
		db = helper.getWritableDatabase();
		Cursor cursor = null;
		try {
			// String.valueOf turns a null id into the text "null", which is then matched
			// literally.
			cursor = db.query("fav_outlet", null, "dsdid=?", new String[]{String.valueOf(dsdid)}, null,null,null,null);
			if(cursor.getCount() > 0) isExits = true;
		} catch (Exception e) {
			return isExits;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			db.close();
		}
		return isExits;
	}
	
//	获取本地db中已经收藏的网点列表 
	public ArrayList<ToutletModel> getFavToutletlist() {
		ArrayList<ToutletModel> list = new ArrayList<ToutletModel>();
		// Open time is read from a single column that addFavOutlet filled with the already joined
		// "from-to" string.
		db = helper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("fav_outlet", null, null, null, null, null, null,null);
			if(cursor.moveToFirst()){
				do{
					ToutletModel outletModel = new ToutletModel ();
					outletModel.setOutletId(cursor.getString(cursor
							.getColumnIndex("dsdid")));
					outletModel
					.setOutletName(cursor.getString(cursor
							.getColumnIndex("title")));
					outletModel
					.setOutletAddress(cursor.getString(cursor
							.getColumnIndex("address")));
					outletModel.setOutletLat(cursor.getString(cursor
							.getColumnIndex("latgitude")));
					outletModel.setOutletLon(cursor.getString(cursor
							.getColumnIndex("longitude")));
					outletModel.setProvince(cursor.getString(cursor
							.getColumnIndex("province")));
					outletModel.setCity(cursor.getString(cursor
							.getColumnIndex("city")));
					outletModel
					.setCounty(cursor.getString(cursor
							.getColumnIndex("county")));
					outletModel.setOutletOpenTime(cursor.getString(cursor
							.getColumnIndex("opentime")));
					list.add(outletModel);
					
				}while(cursor.moveToNext());
				
			}
		} catch (Exception e) {
			return list;
		} finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
			db.close();
		}
		return list;
	}
	
}
