/*
 * Runs a background loop that wakes once a second and reads shared static fields on
 * TrainApplaction. If the phone is idle and the dial count is below the limit, it looks up the
 * most recent matching outgoing call in the log and dials again when that call lasted zero
 * seconds. onStart starts the loop thread, and onDestroy sets isStopCall to end it. onBind copies
 * the number, time and limit from the Intent extras into instance fields, while the loop reads the
 * TrainApplaction fields. Each call() raises callCishu and resets TrainApplaction.preCallDate to
 * the moment of dialing.
 */
package com.weltarex.train99;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyCallServer extends Service{
	private static final String TAG = "MyService";
	 
	private MyBinder mBinder = new MyBinder();
	
	Date preCallDate;
	/**
	 * Ends the polling loop once onDestroy sets it.
	 */
	private boolean isStopCall = false;
	private int atuoCallCishu = 10000;
	/**
	 * Counts dials made by this service, starting at 1, and is compared against
	 * TrainApplaction.atuoCallCishu.
	 */
	private int callCishu = 1;
	private String preCallNumber = "";
	boolean threadDisable;
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.v(TAG, "start IBinder~~~");
		// The extras must hold preCallDate, atuoCallCishu and preCallNumber, or this line or the
		// next two fail.
		preCallDate = (Date)intent.getExtras().get("preCallDate");
		atuoCallCishu = intent.getExtras().getInt("atuoCallCishu");
		preCallNumber = intent.getExtras().getString("preCallNumber");
		return mBinder;
	}
	
	public void onCreate() {
        
        super.onCreate();
        
    }
	
	@Override
	public void onStart(Intent intent, int startId) {

        // The loop runs off the main thread because it sleeps and queries the call log every
        // second.
        new Thread(new Runnable() {
        	 
			public void run() {
				while(!isStopCall){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					
					 if(TrainApplaction.MobileisIDE && callCishu < TrainApplaction.atuoCallCishu ){
							int time = queryCallsInfo(TrainApplaction.preCallNumber,TrainApplaction.preCallDate);
							Log.e("preCallDate", time+"");
							// Only a zero duration triggers a redial; -1 (no matching row) and any
							// positive duration do not.
							if( time == 0){
								call();
							}
					 }
					
				}
			}
		}).start();

        super.onStart(intent, startId);
	}
	
	public boolean stopService(Intent name){
    	return super.stopService(name);
    }
	
	
	@Override
	public void onDestroy() {
		isStopCall = true;
		super.onDestroy();
	}

	public class MyBinder extends Binder{
		MyCallServer getService(){
			return MyCallServer.this;
		}
    }
	
	void call(){
		callCishu++;
		Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + TrainApplaction.preCallNumber));
		// NEW_TASK is needed to start an activity from a Service context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		
		// The new time becomes the date bound for the next call-log check.
		TrainApplaction.preCallDate = new Date(System.currentTimeMillis());
	}
	
	private int queryCallsInfo(String otherNumber,Date startdate){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String[] projection = new String[]{
				android.provider.CallLog.Calls.NUMBER,//拨出电话号码
				android.provider.CallLog.Calls.DATE,//通话时间
				android.provider.CallLog.Calls.DURATION//通话时长
		};
		
		//值查找最近一次拨出电话
        String selection=" number=? and type=? and date<?";
        // The date bound is startdate's day as yyyy-MM-dd text, compared against the DATE column.
        String[] selectionArgs=new String[]{otherNumber,
		android.provider.CallLog.Calls.OUTGOING_TYPE+"",sdf.format(startdate)};
        Cursor cursor=getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI,
         		projection, 
         		selection, 
         		selectionArgs,
         		android.provider.CallLog.Calls.DATE+" DESC");
        
        // -1 marks that no row matched.
        int duration = -1;
        if(cursor.moveToNext()){
        	String number=cursor.getString(0);
        	String date=cursor.getString(1);
        	duration = cursor.getInt(2);
        	Date nowdate = new Date(Long.decode(date));
        	
        	String tip = "您拨打的电话是："+number+";通话开始时间是："+sdf.format(nowdate)+";通话时长是："+duration;
        }
        cursor.close();
		return duration;
	}
}
