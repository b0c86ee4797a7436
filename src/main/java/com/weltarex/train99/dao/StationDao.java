/*
 * Builds a sectioned station list from the database that MainDbHelper opens, and records stations
 * the user picks. findAllStationList reads, in order, the optional common stations, then popular
 * stations, then all stations sorted by pinyin, placing a title row before each section.
 * saveCommonStation copies one station from tbl_station into tbl_common_station. Each method opens
 * its own handle and closes it in finally, so no connection is shared between calls.
 */
package com.weltarex.train99.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weltarex.train99.model.StationModel;

import java.util.ArrayList;

/**
 * 站点数据库操作类
 */
public class StationDao {

	/**
	 * MainDbHelper keeps no state, so this instance only supplies openDatabase.
	 */
	private MainDbHelper dbHelper;
	
	public StationDao() {
		dbHelper = new MainDbHelper();
	}
	

	/**
	 * 获取站点信息,根据hasCommonStation判断是否显示常用城市
	 */
	public ArrayList<StationModel> findAllStationList(boolean hasCommonStation) {

		SQLiteDatabase db = dbHelper.openDatabase();
		// Starts as "0" so a first station such as "beijing", whose header is "B", differs and
		// gets a title row.
		String lastPinyin = "0";

		ArrayList<StationModel> modelList = new ArrayList<StationModel>();

		Cursor cursor = null;
		try {
			// The limit "4" keeps at most four common stations, highest station_common_order
			// first.
			if(hasCommonStation){
				//加载常用城市
				cursor = db.query("tbl_common_station", null, null, null, null, null,
						"station_common_order desc", "4");
				
				// A title is added only when at least one row exists, so an empty table adds no
				// empty section.
				if (cursor.moveToFirst()) {
					modelList.add(bindTitle("常用城市"));
					do {
						StationModel model = new StationModel();
						model.setStationId(cursor.getString(cursor
								.getColumnIndex("station_id")));
						model.setStationName(cursor.getString(cursor
								.getColumnIndex("station_name")));
						model.setStationShortName(cursor
								.getString(cursor
										.getColumnIndex("station_short_name")));
						model.setPinyin(cursor.getString(cursor
								.getColumnIndex("pinyin")));
						model.setIndexKey("常用城市");
						modelList.add(model);
					} while (cursor.moveToNext());
				}
				// Closing and nulling here lets the variable take the next query and keeps finally
				// from closing it twice.
				if(cursor != null){
					cursor.close();
					cursor = null;
				}
			}
			
			
			cursor = db.query(
					"tbl_pop_station",
					null,
					null,
					null,
					null,
					null,
					"station_pop_order");

			//加载热门城市
			if (cursor.moveToFirst()) {
				modelList.add(bindTitle("热门城市"));
				do {
					StationModel model = new StationModel();
					model.setStationId(cursor.getString(cursor
							.getColumnIndex("station_id")));
					model.setStationName(cursor.getString(cursor
							.getColumnIndex("station_name")));
					model.setStationShortName(cursor
							.getString(cursor
									.getColumnIndex("station_short_name")));
					model.setPinyin(cursor.getString(cursor
							.getColumnIndex("pinyin")));
					model.setIndexKey("热门城市");
					modelList.add(model);
				} while (cursor.moveToNext());
			}
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
			
			StationModel model = null;
			//加载所有城市
			cursor = db.rawQuery("SELECT station_id, station_name, station_short_name, pinyin"
							+ " FROM tbl_station"
							+ " ORDER BY pinyin", null);
			
			
			// Rows arrive sorted by pinyin, so for lowercase pinyin "anshan", "anyang", "baotou"
			// the list gets title "A", two stations, title "B", one station.
			if (cursor.moveToFirst()) {
				do {
					// An empty or null pinyin throws here; the catch then keeps every row added so
					// far.
					String pinyinHeader = cursor.getString(cursor
							.getColumnIndex("pinyin"))
							.substring(0, 1).toUpperCase();

					if (!pinyinHeader.equals(lastPinyin)) {
						lastPinyin = pinyinHeader;
						modelList.add(bindTitle(lastPinyin));
					}

					model = new StationModel();
					model.setStationId(cursor.getString(cursor
							.getColumnIndex("station_id")));
					model.setStationName(cursor.getString(cursor
							.getColumnIndex("station_name")));
					model.setStationShortName(cursor.getString(cursor
							.getColumnIndex("station_short_name")));
					model.setPinyin(cursor.getString(cursor
							.getColumnIndex("pinyin")));
					model.setIndexKey(model.getPinyin().substring(0, 1)
							.toUpperCase());
					modelList.add(model);
				} while (cursor.moveToNext());
			}

		} catch (Exception ex) {
			// 出错时返回已加载的数据
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
			// The handle is closed whether or not a query failed.
			db.close();
		}
		return modelList;
	}

	/*
	 * 绑定标题
	 */
	private StationModel bindTitle(String name) {
		// A title row carries a "-" prefixed name, empty pinyin and short name, and no station id;
		// e.g. bindTitle("B") gives name "-B" with index key "B", matching the key of its
		// stations.
		StationModel model = new StationModel();
		model.setStationName("-" + name);
		model.setPinyin("");
		model.setStationShortName("");
		model.setIndexKey("" + name);
		return model;
	}
	
	/**
	 * Looks a station up by exact name and returns without writing if it is unknown. A new station
	 * is inserted; a stored one only has its pinyin refreshed. station_common_order is not set
	 * here: the table numbers each new row.
	 */
	public void saveCommonStation(String stationName){
		SQLiteDatabase db = dbHelper.openDatabase();
		Cursor cursor = null;
		
		try {
			// The name is bound as a parameter, and only the first matching row is used.
			cursor = db.rawQuery("SELECT station_id, station_name, station_short_name, pinyin"
					+ " FROM tbl_station"
					+ " WHERE station_name=?",
					new String[] {stationName}
			);
			
			StationModel model = null;
			if(cursor.moveToFirst()){
				model = new StationModel();
				model.setStationId(cursor.getString(cursor
						.getColumnIndex("station_id")));
				model.setStationName(cursor.getString(cursor
						.getColumnIndex("station_name")));
				model.setStationShortName(cursor.getString(cursor
						.getColumnIndex("station_short_name")));
				model.setPinyin(cursor.getString(cursor
						.getColumnIndex("pinyin")));
			}
			
			// An unknown name ends the method here with nothing written.
			if(model == null){
				if(cursor != null && !cursor.isClosed()){
					cursor.close();
				}
				db.close();
				return;
			}
			
			
			cursor.close();
			
			cursor = db.rawQuery("SELECT station_id FROM tbl_common_station"
					+ " WHERE station_id=?", new String[]{model.getStationId()});
			// The count of matching rows picks the branch: 0 means the station is not yet a common
			// station.
			int idcount = cursor.getCount();
			
			ContentValues cv = new ContentValues();
			
			if(idcount == 0){
				cv.put("station_id", model.getStationId());
				cv.put("station_name", model.getStationName());
				cv.put("station_short_name", model.getStationShortName());
				cv.put("pinyin", model.getPinyin());
				db.insert("tbl_common_station", null, cv);
			}else{
				// For a stored station only pinyin is rewritten; its name and short name keep
				// their stored values.
				cv.put("pinyin", model.getPinyin());
				db.update("tbl_common_station", cv, 
						"station_id=?", new String[]{model.getStationId()});
			}
		} catch (Exception e) {
			// 保存失败时忽略
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
			
			db.close();
		}
	}
}
