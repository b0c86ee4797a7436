/*
 * Hosts four tabs that each run HomeActivity, and reacts to phone-state changes by checking the
 * call log once a call ends. When the listener sees the idle state, it calls queryCallsInfo(),
 * which reads the number and time stored by the dial button set up in PhoneTest. Both fields must
 * be set before an idle event arrives. queryCallsInfo(String, Date) asks the call log for outgoing
 * calls to that number that are newer than the start time, newest first. It shows the first row in
 * a toast and returns that call's duration.
 */
package com.weltarex.train99;

import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends TabActivity implements View.OnClickListener{
	private TabHost tabhost;
	private MoveTab mMoveTab;// 自定义tab
	private Button[] mButton;// Button数组
	/**
	 * Number and moment of the last call placed from the dial button; queryCallsInfo() uses them
	 * as the call-log filter.
	 */
	private Date preCallDate;
	private String preCallNumber;
	
	private Intent iMyFavorit;
	private Intent iMyTuanpiao;
	private Intent iKuaibo;
	private Intent iKnow;
	
	/**
	 * Ringing and off-hook states are only logged; only the return to idle triggers the call-log
	 * lookup.
	 */
	PhoneStateListener listener =new PhoneStateListener(){
        public void onCallStateChanged(int state,String incomingNumber){
           super.onCallStateChanged(state, incomingNumber);
           switch(state){
		       //电话等待接听    
		       case TelephonyManager.CALL_STATE_RINGING:
		          Log("响铃:来电号码" + incomingNumber);
		          break;
		       //电话接听
		       case TelephonyManager.CALL_STATE_OFFHOOK:
		          Log("接听");
		          break;
		       //电话挂机
		       case TelephonyManager.CALL_STATE_IDLE:
		          // Idle follows a hang-up, so the call just placed should already have its log
		          // entry.
		          queryCallsInfo();
		          Log("挂断");
		          break;
           }
        }
    };
	
    /** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the window features are fixed once content is
		// set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		initTab();
	}
	
	/**
	 * Finds four buttons inside mMoveTab by the tags radio_button0 to radio_button3 and sends
	 * their clicks to this activity; mMoveTab must be set before this runs.
	 */
	private void initRadios(){
		mButton = new Button[4];
		String radio_button = "radio_button";
		for (int i = 0; i < mButton.length; i++) {
			mButton[i] = (Button) mMoveTab.findViewWithTag(radio_button + i);
			mButton[i].setOnClickListener(this);
		}
	}
	
	/** 初始化tab*/
	void initTab(){
		// 先得到TabHost
		tabhost = getTabHost();
		// 给TabHost加 ，参数为Intent
		
		// 收藏 
		iMyFavorit = new Intent(this, HomeActivity.class);
		// Each tab spec needs a distinct tag, and each tab hosts HomeActivity through its own
		// Intent.
		tabhost.addTab(tabhost.newTabSpec("iNews")
				.setIndicator(getResources().getString(R.string.tab_my_fav),
						getResources().getDrawable(R.drawable.icon_2_n))
				.setContent(iMyFavorit));
		
		// 我的团票
		iMyTuanpiao = new Intent(this, HomeActivity.class);
		tabhost.addTab(tabhost.newTabSpec("iHome")
				.setIndicator(getResources().getString(R.string.tab_my_tuanpiao),
						getResources().getDrawable(R.drawable.icon_1_n))
				.setContent(iMyTuanpiao));
		
		// 快播
		iKuaibo = new Intent(this, HomeActivity.class);
		tabhost.addTab(tabhost.newTabSpec("iKuaibo")
				.setIndicator(getResources().getString(R.string.tab_kuaibo),
						getResources().getDrawable(R.drawable.icon_1_n))
				.setContent(iKuaibo));
		
		// 知道
		iKnow = new Intent(this, HomeActivity.class);
		tabhost.addTab(tabhost.newTabSpec("iKnow")
				.setIndicator(getResources().getString(R.string.tab_zhidao),
						getResources().getDrawable(R.drawable.icon_1_n))
				.setContent(iKnow));
	}
	
	/**
	 * Runs one lookup from a fixed start time, then wires btnPhone to store the current time and a
	 * number before dialing, so a later idle event finds only calls newer than that moment.
	 */
	void PhoneTest(){
		Date starDate = StrToDate("2012-12-12 00:00:00");
		queryCallsInfo("13000000000",starDate);
		
		Button btn = (Button)findViewById(R.id.btnPhone);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stored before dialing so that the log entry of the call just started is newer
				// than this time.
				preCallDate =  new Date(System.currentTimeMillis());
				preCallNumber = "95105105";
				
				//启动系统拨号
        		Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + preCallNumber));
        		startActivity(intent);
			}
		});
	}
	
	private void Log(String str){
		android.util.Log.v("test", str);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Parses yyyy-MM-dd HH:mm:ss in the default time zone; on a parse error it prints the trace
	 * and returns null, so "2012-12-12" without a time yields null.
	 */
	public static Date StrToDate(String str) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = format.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * Uses the number and time stored by the dial button; preCallDate must not be null here, since
	 * getTime() is called on it.
	 */
	private int queryCallsInfo(){
		return queryCallsInfo(preCallNumber, preCallDate);
	}
	
	private int queryCallsInfo(String otherNumber,Date startdate){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The column order fixes the cursor indexes 0, 1 and 2 read below.
		String[] projection = new String[]{
				android.provider.CallLog.Calls.NUMBER,//拨出电话号码
				android.provider.CallLog.Calls.DATE,//通话时间
				android.provider.CallLog.Calls.DURATION//通话时长
		};
		
		//值查找最近一次拨出电话
        String selection=" number=? and type=? and date>?";
        // The call type is passed as text because selection arguments are strings. The date is
        // passed as epoch milliseconds, as the DATE column holds them.
        String[] selectionArgs=new String[]{otherNumber,
		android.provider.CallLog.Calls.OUTGOING_TYPE+"",startdate.getTime()+""};
        // Sorted by DATE descending, so the first row is the most recent matching call.
        Cursor cursor=getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI,
         		projection, 
         		selection, 
         		selectionArgs,
         		android.provider.CallLog.Calls.DATE+" DESC");
        
        // Stays 0 when the cursor is null or has no rows.
        int duration = 0;
        if(cursor != null && cursor.moveToNext()){
        	String number=cursor.getString(0);
        	String date=cursor.getString(1);
        	duration = cursor.getInt(2);
        	// DATE comes back as text holding epoch milliseconds; the toast shows only the day,
        	// because sdf has no time fields.
        	Date nowdate = new Date(Long.decode(date));
        	
        	String tip = "您拨打的电话是："+number+";通话开始时间是："+sdf.format(nowdate)+";通话时长是："+duration;
        	Toast.makeText(getApplication(),tip, Toast.LENGTH_LONG).show();
        	Log("number:" + number + "----date:" + sdf.format(nowdate) +"----duration:" + duration);
        }
        if(cursor != null)
        	cursor.close();
		return duration;
	}
	
}
