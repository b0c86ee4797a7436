/*
 * Lists the user's favourite trains from TrainDao, sorted with FavTrainFromTimeComparator, and on
 * a tap fetches that train's details from StationAPI before opening TrainNumberDetailActivity.
 * onResume reloads the list, rebuilds the rows and creates mHandler. A row click stores the
 * train's fields and posts LOAD_START. The handler then shows a cancellable loading dialog and
 * runs LoadTask, whose result returns as LOAD_SUCCESS or LOAD_FILED. The click, the background
 * task and the handler all share fromStation, toStation, fromDate, trainNumber and curTrainModel.
 */
package com.weltarex.train99;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltarex.train99.api.StationAPI;
import com.weltarex.train99.dao.TrainDao;
import com.weltarex.train99.model.ApiReturnValue;
import com.weltarex.train99.model.FavTrainModel;
import com.weltarex.train99.model.TrainModel;
import com.weltarex.train99.util.FavTrainFromTimeComparator;
import com.weltarex.train99.util.PubFun;
import com.weltarex.train99.widget.AnimationDialog;

import java.util.ArrayList;
import java.util.Collections;

public class MyFavTrainActivity extends BaseActivity {
	
	private String fromStation;
	private String toStation;
	private String fromDate;
	private String trainNumber;
	/**
	 * Each row view is tagged with this prefix plus its list index, and the click listener strips
	 * the prefix to get the index back.
	 */
	private String itemTag = "item";
	private TrainDao trainDao;
	private boolean isFaved = false;
	private LoadTask task;
	private Dialog loadingDialog;
	private Handler mHandler;
	private TrainModel curTrainModel;
	
	/**
	 * Handler message codes.
	 */
	private final int LOAD_START = 0;
	private final int LOAD_FILED = 1;
	private final int LOAD_SUCCESS = 2;
	private final int LOAD_CANCEL = 3;
	private final int REFRES_LISTVIEW = 4;
	private ArrayList<FavTrainModel> favTrainList = new ArrayList<FavTrainModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fav_train);
		initView();
	}
	
	
	/**
	 * Reads every favourite fresh from the database and replaces the previous list.
	 */
	private void initData() {
		TrainDao dao = new TrainDao(this);
		favTrainList = dao.getAllFavTrainList();
	}
	
	void initView() {
		//backButton
		Button backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(backClickListener);
		
		ImageButton homeButton = (ImageButton) findViewById(R.id.home_btn);
		homeButton.setOnClickListener(homeClickListener);
	}
	
	private void initLoading() {
		loadingDialog = AnimationDialog.buildDialog(this);
		// Cancelling the dialog finishes the whole activity, not just the pending load.
		loadingDialog.setCancelable(true);
	    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
	        public void onCancel(DialogInterface dialog) {
	        	finish();
	        }
	    });
	}

	
	private void builderView(){
		// With no favourites a toast is shown and the rows of an earlier load are cleared.
		if(favTrainList.size() == 0) {
			ShowToast("您没有关注的列车");
			((LinearLayout) findViewById(R.id.content_main)).removeAllViews();
			return;
		}
		LinearLayout mainContent = (LinearLayout) findViewById(R.id.content_main);
		// Clearing first keeps repeated onResume calls from stacking duplicate rows.
		mainContent.removeAllViews();
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Sorting before the loop makes each row's tag index match its position in the sorted list
		// that the click listener reads.
		Collections.sort(favTrainList, new FavTrainFromTimeComparator());
		for (int i = 0; i < favTrainList.size(); i++) {
			FavTrainModel trainModel = favTrainList.get(i);
			LinearLayout contentLinear = new LinearLayout(this);
			contentLinear.setLayoutParams(lps);
			contentLinear.setOrientation(LinearLayout.VERTICAL);
			contentLinear.setGravity(Gravity.CENTER_VERTICAL);
			// For example, the third row gets the tag item2.
			contentLinear.setTag(itemTag + i);

			String text = String.format("%s次    %s(%s)－%s(%s)", 
					   trainModel.getTrainNumber(),
					   trainModel.getFromStation(),trainModel.getFromTime(),
					   trainModel.getToStation(),trainModel.getToTime());
			TextView txt1 = new TextView(this);
			PubFun.setSytleToListTextView(txt1, text, this);
			
			text = String.format("发车日期：%s", trainModel.getFromDate());
			TextView txt2 = new TextView(this);
			PubFun.setSytleToListTextView(txt2, text, this);
			
			text = String.format("耗时：%s", trainModel.getUseTime());
			TextView txt3 = new TextView(this);
			PubFun.setSytleToListTextView(txt3, text, this);

			contentLinear.addView(txt1);
			contentLinear.addView(txt2);
			contentLinear.addView(txt3);
			
			// The size check comes first so a lone row gets the one-item background rather than
			// the bottom one; otherwise the last row is bottom, the first top and the rest middle.
			if(favTrainList.size() == 1)
				contentLinear.setBackgroundResource(R.drawable.list_one_bg_selector);
			else if(i == favTrainList.size() - 1)
				contentLinear.setBackgroundResource(R.drawable.list_bottom_bg_selector);
			else if(i == 0)
				contentLinear.setBackgroundResource(R.drawable.list_top_bg_selector);
			else
				contentLinear.setBackgroundResource(R.drawable.list_mid_bg_selector);
			contentLinear.setOnClickListener(trainItemClickListener);
			
			mainContent.addView(contentLinear);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_my_fav_train, menu);
		return true;
	}
	
	protected View.OnClickListener trainItemClickListener = new View.OnClickListener(){
		public void onClick(View v) {
			String tag = v.getTag().toString();
			// Stripping the prefix from item2 leaves 2; a blank result skips the load.
			String index = tag.replace(itemTag, "");
			
			if(PubFun.strIsNotBlank(index)){
				int i = Integer.parseInt(index);
				
				FavTrainModel favTrain = favTrainList.get(i);
				trainNumber = favTrain.getTrainNumber();
				fromStation = favTrain.getFromStation();
				fromDate = favTrain.getFromDate();
				toStation = favTrain.getToStation();
				// mHandler exists once onResume has run, which happens before any row can be
				// clicked.
				mHandler.sendEmptyMessage(LOAD_START);
			}
		}
	};
	
	private void initHandler() {
		mHandler = new Handler() {
            public void handleMessage(Message msg) {
            	switch (msg.what) {
        		case LOAD_START:
        			// A new dialog and task are built for each load, because an AsyncTask instance
        			// can execute only once.
        			initLoading();
        			loadingDialog.show();
        			task = new LoadTask();
        			task.execute();
        			break;
        		case LOAD_FILED:
        			loadingDialog.dismiss();
        			ShowToast("读取车次信息出错");
        			break;	
        		case LOAD_SUCCESS:
        			Intent i = new Intent(MyFavTrainActivity.this, TrainNumberDetailActivity.class);
        			i.putExtra("curTrain", curTrainModel);
        			i.putExtra("fromCalendar",PubFun.strToCalendar(fromDate));
        			
        			// The type extra this screen was started with is passed on only when it is
        			// present.
        			String type = getIntent().getStringExtra("type");
        			if (type != null) {
        				i.putExtra("type", type);
        			}
        			startActivity(i);
        			
        			loadingDialog.dismiss();
        			break;
        		case LOAD_CANCEL:
	        			loadingDialog.dismiss();
	        			// cancel(true) may interrupt the worker thread while the request is
	        			// running.
	        			task.cancel(true);
	        		    break;			
				// Only dismisses the loading dialog.
				case REFRES_LISTVIEW:
						loadingDialog.dismiss();
						break;
            	}
            }
        };
	}
	
	/**
	 * Rebuilds from the database each time the screen returns, so changes made on other screens
	 * show up.
	 */
	@Override
	protected void onResume() {
		initData();
		builderView();
		initHandler();
		super.onResume();
	}
	
	private class LoadTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			StationAPI api = new StationAPI();
			try {
				// Dashes are stripped from the date, so 2013-01-05 becomes 20130105; a code of 1
				// means success.
				ApiReturnValue<TrainModel> rs = api.getStationToStationByCheci(fromStation, toStation, fromDate.replace("-", ""), trainNumber);
				if (rs.getCode() == 1) {
					// Set on the worker thread and read by the handler after onPostExecute posts
					// LOAD_SUCCESS.
					curTrainModel = rs.getReturnValue();
					result = "success";
				} else {
					result = "error";
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				result = "error";
			}
			return result;
		}

		protected void onPostExecute(String result) {
			// onPostExecute runs on the main thread and passes the outcome to the handler.
			if(result.equals("success")){
				mHandler.sendEmptyMessage(LOAD_SUCCESS);
			} else {
				mHandler.sendEmptyMessage(LOAD_FILED);
			}
			super.onPostExecute(result);
		}
	}
}
