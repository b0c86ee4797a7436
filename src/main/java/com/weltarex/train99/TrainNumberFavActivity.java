/*
 * Shows one train's details for a chosen date, lets the user store it as a favourite and switches
 * a ticket-sale reminder on or off. onCreate reads the train and departure Calendar from the
 * intent, fills the header and seat rows, and prepares the shared msgModel for the reminder API.
 * Ticking the check box posts LOAD_START to mHandler, which shows the loading dialog and runs a
 * fresh LoadTask. The task calls the message API and TrainDao off the UI thread and returns a
 * status string. onPostExecute turns that string into a handler message, and the handler updates
 * the box, the clock button and a toast.
 */
package com.weltarex.train99;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltarex.train99.api.MessageAPI;
import com.weltarex.train99.dao.TrainDao;
import com.weltarex.train99.dao.UserDao;
import com.weltarex.train99.model.ApiReturnValue;
import com.weltarex.train99.model.FavTrainModel;
import com.weltarex.train99.model.MessageModel;
import com.weltarex.train99.model.SeatModel;
import com.weltarex.train99.model.TrainModel;
import com.weltarex.train99.model.WayStationModel;
import com.weltarex.train99.util.CommonUtils;
import com.weltarex.train99.util.PubFun;
import com.weltarex.train99.widget.AnimationDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

public class TrainNumberFavActivity extends BaseActivity {

	private Calendar 	fromCalendar;
	private Calendar 	toCalendar;
	
	private String 		strFromCalendar;

	private TextView 	txtTitle;
	private TextView 	trainNumberTextView;
	private TextView 	fromStation;
	private TextView 	fromDateTextView;
	private TextView 	fromTimeTextView;
	private TextView 	useTimeTextView;
	private TextView 	toStationTextView;
	private TextView 	toDateTextView;
	private TextView 	toTimeTextView;
	
	private TextView    trainType;
	
	private EditText    edDayText;
	private Button      btnNum_add;
	private Button      btnNum_cut;
	private TextView 	yushouDate;              // 预售日期
	private boolean     isAutoCheck ;            // 是否自动触发clockCheckBox.setChecked（true）
	private CheckBox 	clockCheckBox;           // 详情页预售勾选控件
	private String     	trainNumberString;       // 详情页的车次号
	private Button     	favButton;               // 详情页的收藏按钮
	private Button      clockButton;             // 详情页开启预售提醒按钮
	private Date        ysDate;
	
	private boolean		isFaved 	= false;     // 详情页收藏按钮状态
	private boolean     isOpenClock = false;     // 预售功能
	private String 		onLineTickDate;          // 开售日期
	private Dialog loadingDialog;
	private Handler mHandler;
	/**
	 * A new LoadTask is created for each LOAD_START, because an AsyncTask instance can be executed
	 * only once.
	 */
	private LoadTask task = new LoadTask();
	
	private TrainModel 					curTrainModel;
	ArrayList<SeatModel> 				seatList;
	private ArrayList<WayStationModel> 	wayStationList;
	
	/**
	 * msgModel is filled once in bindView and gets its notify lead in LoadTask before every push
	 * or cancel, so bindView must run before any load starts.
	 */
	private MessageAPI		msgAPI 	= new MessageAPI();	
	private MessageModel	msgModel= new MessageModel();
	
	/**
	 * These are the codes sent to mHandler; onPostExecute maps each LoadTask result string of the
	 * same name to one of them, and only the check box listener sends LOAD_START.
	 */
	private final int LOAD_START   	= 0;
	private final int pushError    	= 1;
	private final int pushSuccess  	= 2;
	private final int cancelError  	= 3;
	private final int cancelSuccess = 4;
	private final int checkError   	= 5;
	private final int error         = 6;
	private final int autoCheck     = 7;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_number_fav);
		// initData must come first: initView reads isFaved and isOpenClock, and bindView and
		// buildLinearLayout read curTrainModel, fromCalendar and seatList.
		initData();
		initView();
		bindView();
		initLoading();
		// mHandler is still null while initView calls setChecked(isOpenClock), so the listener
		// cannot start a load then; creating the handler earlier would send a load on opening any
		// train whose reminder is already on.
		initHandler();
		buildLinearLayout();//生成适应的布局
	}

	Button[] tabButton;
	int[] table_bg_id = { R.drawable.tab_left, R.drawable.tab_mid,
			R.drawable.tab_mid, R.drawable.tab_right };
	int[] table_bg_on_id = { R.drawable.tab_left_on, R.drawable.tab_mid_on,
			R.drawable.tab_mid_on, R.drawable.tab_right_on };
	int[] table_btn_id = { R.id.tab_0, R.id.tab_1, R.id.tab_2, R.id.tab_3 };

	void initView() {
		
		txtTitle 			= (TextView) findViewById(R.id.txt_title);
		fromStation 		= (TextView) findViewById(R.id.from_station);
		fromDateTextView 	= (TextView) findViewById(R.id.from_date);
		fromTimeTextView 	= (TextView) findViewById(R.id.from_time);
		
		useTimeTextView 	= (TextView) findViewById(R.id.txt_hs);
		
		toStationTextView 	= (TextView) findViewById(R.id.toStation);
		toDateTextView 		= (TextView) findViewById(R.id.Todate);
		toTimeTextView 		= (TextView) findViewById(R.id.toTime);
		trainType			= (TextView) findViewById(R.id.trainType);
		
		clockCheckBox  		= (CheckBox) findViewById(R.id.chkClockStatus);
		clockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// The handler sets isAutoCheck just before its own setChecked calls, so that
				// change is consumed here and the flag cleared; any other change, normally a user
				// tap, starts a load that acts on the box's new state.
				if(isAutoCheck){
					Log("isAutoCheck");
					isAutoCheck = false;
				}else {
					Log("not isAutoCheck");
					if(mHandler != null){
						mHandler.sendEmptyMessage(LOAD_START);
					}
				}
			}
		});
		
		btnNum_add      	= (Button) 	 findViewById(R.id.num_add);
		btnNum_cut       	= (Button) 	 findViewById(R.id.num_cut);
		edDayText			= (EditText) findViewById(R.id.num_input);
		yushouDate      	= (TextView) findViewById(R.id.txt_ys_date);

		btnNum_add.setOnClickListener(this);
		btnNum_cut.setOnClickListener(this);
		
		favButton  			= (Button) findViewById(R.id.img_fav);
		favButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FavTrain();
			}
		});
		clockButton     	= (Button) findViewById(R.id.img_faved);
		int favBtnBackgroundId = isFaved?R.drawable.ico_train_fav:R.drawable.ico_train_unfav;
		favButton.setBackgroundResource(favBtnBackgroundId);
		int clockVisibility = isOpenClock?View.VISIBLE:View.GONE;
		clockButton.setVisibility(clockVisibility);
		clockCheckBox.setChecked(isOpenClock);
		
		Button backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(backClickListener);
	}

	void bindView() {
		
		// 标题
		txtTitle.setText(trainNumberString + "详情");
		// 出发地名称
		fromStation.setText(curTrainModel.getFromStation());
		// 出发时间
		fromDateTextView.setText(CommonUtils.formatDate(
				fromCalendar, "MM-dd"));
		fromTimeTextView.setText(curTrainModel.getFromTime());
		toStationTextView.setText(curTrainModel.getToStation());
		toTimeTextView.setText(curTrainModel.getToTime());

	    //到达时间
		Date FromStartDa = PubFun.StrToDate(CommonUtils.formatDate(fromCalendar, "yyyy-MM-dd")
				+" "+curTrainModel.getFromTime()+":00");
		// toCalendar refers to the same object as fromCalendar, so the add below moves both, and
		// fromCalendar is read again from the intent further down. Because of the -1, a
		// getToStationDay of 1 keeps the departure date and 2 moves arrival one day later.
		toCalendar = fromCalendar;
		toCalendar.add(Calendar.DAY_OF_YEAR, curTrainModel.getToStationDay()-1);
		toDateTextView.setText(CommonUtils.formatDate(
				toCalendar, "MM-dd"));
		// Both instants are built as a yyyy-MM-dd date, a space, the model's time and ":00", and
		// PubFun.dealDate turns the pair into the travel-time text.
		Date ToStartDa = PubFun.StrToDate(CommonUtils.formatDate(toCalendar, "yyyy-MM-dd")
								+" "+curTrainModel.getToTime()+":00");
		//车次类型
		trainType.setText(curTrainModel.getTrainTypeName());		
		
		// 耗时时间
		useTimeTextView.setText(PubFun.dealDate(FromStartDa, ToStartDa));
			 
		
		// 时间
		fromCalendar = (Calendar) getIntent().getSerializableExtra("fromCalendar");

		clockCheckBox.setChecked(isOpenClock);
		// 预售日期
		yushouDate.setText(onLineTickDate);
		// 预售提醒消息
		msgModel.setFromStation(curTrainModel.getFromStation());
		// These fields go with every push and cancel request; the ticket date is the yyyy-MM-dd
		// departure date from initData.
		msgModel.setToStation(curTrainModel.getToStation());
		msgModel.setTrainNumber(trainNumberString);
		msgModel.setNotifyType("JPush");
		msgModel.setTicketDate(strFromCalendar);
		msgModel.setNotifyTarget(new UserDao().getCurrentUserID());
		msgModel.setNotifyChannel("android");
	}

	@Override  
    public void onClick(View v) {  
         switch (v.getId()) {  
           case R.id.num_add://增加
        	   // An empty field is left as it is; text that is not a number makes parseInt throw
        	   // NumberFormatException.
        	   if(edDayText.getText().toString().equals("")){
             	  
        	   }else{
        		  int iDay = Integer.parseInt(edDayText.getText().toString());
        		  iDay = iDay + 1;
        		  edDayText.setText(iDay+"");
        	   }
               break;  
           case R.id.num_cut://减少
        	   if(edDayText.getText().toString().equals("")){
             	  
        	   }else{
        		 int iDay = Integer.parseInt(edDayText.getText().toString());
        		 iDay = iDay - 1;
        		 
        		 // The count stops at zero: from 0 the result -1 is dropped and the field keeps
        		 // showing 0.
        		 if (iDay >= 0) {
        			 edDayText.setText(iDay+"");
        		 }
        	   }
               break; 
         }  
    }  
	
	/**
	 * 判断是否可以开启预售
	 */
	boolean canClock(){
		Calendar curCalen = Calendar.getInstance();//当前时间 
		Calendar tickDeadline = CommonUtils.strToCalendar(onLineTickDate);
		// The result is true until the current time passes the calendar parsed from
		// onLineTickDate. After that, LoadTask refuses to switch the reminder on and reports
		// checkError.
		return !curCalen.after(tickDeadline);
	}

	void initData() {
		
		// Both extras are required: without curTrain the next line throws NullPointerException,
		// and without fromCalendar the formatting below fails.
		curTrainModel 	= (TrainModel) getIntent().getSerializableExtra("curTrain");
		trainNumberString 	= curTrainModel.getTrinNumber();
		fromCalendar 	= (Calendar) getIntent().getSerializableExtra("fromCalendar");
		seatList 		= curTrainModel.getSeatList();
		
		TrainDao trainDao = new TrainDao(this);
		strFromCalendar = CommonUtils.formatDate(fromCalendar, "yyyy-MM-dd");
		// isFaved and isOpenClock are looked up by train number, both stations and the yyyy-MM-dd
		// date, the same key FavTrain and updateClockStatus use.
		isFaved = trainDao.isFavTrain(trainNumberString, curTrainModel.getFromStation(), 
				strFromCalendar, curTrainModel.getToStation()); 
		isOpenClock = trainDao.isOpenClock(trainNumberString, curTrainModel.getFromStation(), 
				strFromCalendar, curTrainModel.getToStation());
		
		// Sale opening is placed 19 days before departure. For example, a train leaving on the
		// 25th gives an opening date on the 6th of the same month.
		Calendar tickCalendar = CommonUtils.strToCalendar(strFromCalendar);
		tickCalendar.add(Calendar.DAY_OF_MONTH, -(20-1));
		onLineTickDate = CommonUtils.formatDate(tickCalendar, "yyyy-MM-dd");
	}
	/**
	 * 动态生成布局显示
	 */
	void buildLinearLayout(){
		LinearLayout linearSeatList = (LinearLayout) findViewById(R.id.lin_seatInfo);
		
		// One LayoutParams instance is shared by every seat row, and weight 1 gives each row an
		// equal share of the container's free width.
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lps.gravity = Gravity.CENTER_VERTICAL;
		lps.weight = 1.0f;
		
		// An empty seat list adds no rows.
		for( int i=0; i<seatList.size(); i++){
			SeatModel seatModel= seatList.get(i);
			LinearLayout linear = new LinearLayout(this);
			linear.setLayoutParams(lps);
			//座位名称
			TextView txtSeatType = new TextView(this);
			txtSeatType.setGravity(Gravity.CENTER);
			txtSeatType.setText(seatModel.getSeatName()); 
			txtSeatType.setTextColor(getResources().getColor(R.color.train_detail_gay));
			txtSeatType.setTextSize(14);
			txtSeatType.setTypeface(Typeface.DEFAULT,Typeface.BOLD);  //加粗
			linear.addView(txtSeatType);
			//座位价格
			TextView txtSeatPrice = new TextView(this);
			txtSeatPrice.setGravity(Gravity.CENTER);
			txtSeatPrice.setText("￥"+seatModel.getSeatPrice()); 
			txtSeatPrice.setPadding(5, 0, 0, 0);
			txtSeatPrice.setTextColor(getResources().getColor(R.color.train_detail_price));
			txtSeatPrice.setTextSize(14);
			txtSeatPrice.setTypeface(Typeface.DEFAULT,Typeface.BOLD);  //加粗
			linear.addView(txtSeatPrice);
			
			// Inserting at index i keeps the rows in seatList order, placed before any views the
			// layout already holds.
			linearSeatList.addView(linear,i);
		}
	}
	
	
	private void initViewData(){
		trainNumberTextView.setText(trainNumberString);
		WayStationModel firstStation = wayStationList.get(0);
		WayStationModel lastStationModel = wayStationList.get(wayStationList.size()-1);
		fromTimeTextView.setText(firstStation.getFromTime());
		fromStation.setText(firstStation.getStationName());
		toTimeTextView.setText(lastStationModel.getToTime());
		
		toStationTextView.setText(lastStationModel.getStationName());
		
	}

	/***
	 * 
	 * 收藏车次
	 */
	private void FavTrain() {
		TrainDao dao = new TrainDao(this);
		
		// Only a favourite that is not yet stored is added, so a second tap with the same train,
		// stations and date adds nothing. Most values are taken from the text views filled by
		// bindView; fromDate is stored as yyyy-MM-dd, while toDate is the displayed MM-dd text.
		if (!dao.isFavTrain(trainNumberString, curTrainModel.getFromStation(), strFromCalendar, curTrainModel.getToStation())) {
			FavTrainModel favTrain = new FavTrainModel();
			favTrain.setTrainNumber(trainNumberString);
			favTrain.setFromStation(fromStation.getText().toString());
			favTrain.setFromDate(strFromCalendar);
			favTrain.setFromTime(fromTimeTextView.getText().toString());
			favTrain.setToStation(toStationTextView.getText().toString());
			favTrain.setToDate(toDateTextView.getText().toString());
			favTrain.setToTime(toTimeTextView.getText().toString());
			favTrain.setTrainType(curTrainModel.getTrainTypeName());
			favTrain.setMileage("");
			favTrain.setUseTime(useTimeTextView.getText().toString());
			dao.addFavTrain(favTrain);
		}
		
	}
	/**
	 * 开启预售提醒
	 */
	private boolean PushMessage() {
		boolean result = false;
		try{
			ApiReturnValue<Integer> rs= msgAPI.PushMessage(msgModel);
			// Only code 1 counts as success. A JSONException also yields false, while any other
			// exception reaches LoadTask's catch and becomes "error".
			if (rs.getCode() == 1) {
				result = true;
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 取消预售提醒
	 */
	private boolean CancelMessage() {
		boolean result = false;
		try{
			ApiReturnValue<Integer> rs= msgAPI.CancelMessage(msgModel);
			// This uses the same success rule as PushMessage: only code 1 returns true.
			if (rs.getCode() == 1) {
				result = true;
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/*** ============================辅 助 代 码 区=================================== */
	
	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOAD_START:
					loadingDialog.show();
					task	= new LoadTask();
					task.execute();
					break;
				// The user ticked the box and the push failed; isAutoCheck makes the listener
				// consume this reset instead of posting another load.
				case pushError:
					loadingDialog.dismiss();
					isAutoCheck = true;
					clockCheckBox.setChecked(false);
					ShowToast("预售提醒开启失败！");
					break;
				case pushSuccess:
					loadingDialog.dismiss();
					// The box already holds true here, so setChecked makes no change, the listener
					// is not called and no flag is needed.
					clockCheckBox.setChecked(true);
					clockButton.setVisibility(View.VISIBLE);
					ShowToast("预售提醒已开启！");
					break;
				case cancelError:
					loadingDialog.dismiss();
					isAutoCheck = true;
					// Here the user unticked the box and the cancel failed, so the box is put back
					// to ticked under the same isAutoCheck guard.
					clockCheckBox.setChecked(true);
					ShowToast("预售提醒关闭失败！");
					break;
				case cancelSuccess:
					loadingDialog.dismiss();
					clockButton.setVisibility(View.GONE);
					clockCheckBox.setChecked(false);
					clockButton.setVisibility(View.GONE);
					ShowToast("预售提醒已关闭！");
					break;
				// This case is reached when the box is ticked after the sale opening date; the box
				// is cleared without any server call.
				case checkError:
					loadingDialog.dismiss();
					isAutoCheck = true;
					ShowToast("已经开始售票啦,赶快去预订吧！");
					clockCheckBox.setChecked(false);
					break;
				case error:
					loadingDialog.dismiss();
					// Nothing was changed, so the box goes back without starting another load.
					isAutoCheck = true;
					clockCheckBox.setChecked(!clockCheckBox.isChecked());
					ShowToast("操作失败，请稍后再试");
					break;
				default:break;
				}
			}
		};
	}
	
	private void initLoading() {
		loadingDialog = AnimationDialog.buildDialog(this);
		loadingDialog.setCancelable(true);
		// Cancelling the loading dialog, for example with Back, closes the whole screen rather
		// than only the dialog.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
	}
	
	private class LoadTask extends AsyncTask<String, String, String>{
		
		@Override
		protected String doInBackground(String... params) {
			String resultString = "error";
			try{
				// The box's state when the task runs decides between push and cancel, because the
				// listener fires after the tap has already changed it.
				boolean clockChecked = clockCheckBox.isChecked();
				if(!canClock() && clockChecked){
					resultString = "checkError";
					return resultString;
				}else{
					Log("in doInBack");
					Calendar tickCalendar = CommonUtils.strToCalendar(strFromCalendar);
					// The field holds days ahead, and the lead is sent in hours, so 3 days becomes
					// "72". An empty field makes parseInt throw, which ends in "error".
					int tiqianDay = Integer.parseInt(edDayText.getText().toString());
					tickCalendar.add(Calendar.DAY_OF_MONTH, 0-tiqianDay);
					msgModel.setNotifyLead(tiqianDay*24+ "");
					TrainDao dao = new TrainDao(TrainNumberFavActivity.this);
					if(clockChecked){
						boolean result =PushMessage() ;
						if(result ==false){
							resultString = "pushError";
							return resultString;
						}else {
							// The local clock status is written only after the server has accepted
							// the change, so a failed request leaves the stored state as it was.
							result = dao.updateClockStatus(true, trainNumberString, curTrainModel.getFromStation(), strFromCalendar, curTrainModel.getToStation());
							if(result){
								resultString = "pushSuccess";
								return resultString;
							}
						}
					}else{
						Log("start CancelMessage");
						boolean result =CancelMessage() ;
						if(result ==false){
							resultString = "cancelError";
							return resultString;
						}else {
							result = dao.updateClockStatus(false, trainNumberString, curTrainModel.getFromStation(), strFromCalendar, curTrainModel.getToStation());
							if(result){
								resultString = "cancelSuccess";
								return resultString;
							}
						}
					}
				resultString = "success";				
				}
			}catch(Exception e){
				e.printStackTrace();
				resultString = "error";
			}
			return resultString;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (result.equals("success")) {
				// The server took the change but the local status was not stored: the box goes
				// back to the stored state.
				mHandler.sendEmptyMessage(clockCheckBox.isChecked() ? pushError : cancelError);
			}else{
				// Each remaining result maps one-to-one to the handler code of the same name.
				if(result.equals("pushError")){
					mHandler.sendEmptyMessage(pushError);
				}else if(result.equals("cancelError")){
					mHandler.sendEmptyMessage(cancelError);
				}else if(result.equals("pushSuccess")){
					mHandler.sendEmptyMessage(pushSuccess);
				}else if(result.equals("cancelSuccess")){
					mHandler.sendEmptyMessage(cancelSuccess);
				}else if(result.equals("checkError")){
					mHandler.sendEmptyMessage(checkError);
				}else if(result.equals("error")){
					mHandler.sendEmptyMessage(error);
				}
			}
			super.onPostExecute(result);
		}
	}
}
