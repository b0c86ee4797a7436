/*
 * Hosts the home page's five bottom-tab screens in a TabHost, each tab started from an Intent and
 * named by an entry of tableName. onCreate starts FileConfigHelper().Update() on a background
 * thread, adds the tabs, then wires the bottom bar. Clicking a bar slot or its button restyles all
 * five slots and switches to the tab with that slot's name. TeleListener records call state in a
 * static flag on TrainApplaction.
 */
package com.weltarex.train99;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.weltarex.train99.util.FileConfigHelper;

/**
 * @Description:首页底部的5个Tab页面.
 */
public class TableActivity extends TabActivity implements View.OnClickListener {
   
	private TabHost tabhost;
	private Intent iMain;
	private Intent iMyFavorit;
	private Intent iToutlet;
	private Intent iKuaibo;
	private Intent iKnow;
	private Intent iMyTuanpiao;
	private LinearLayout[] linearLayouts;  
    private Button tableButton[];
	/**
	 * Tab names in the order the tabs are added; index i also selects the drawables in tableids
	 * and tableids_on and the views tagged "linear_bot_i" and "radio_buttoni".
	 */
	private String tableName[] = { "main", "favorit","tuanpiao", "kuaibo", "konw" };
	private int tableids[] = { R.drawable.bot_nav_fav,R.drawable.bot_nav_person,R.drawable.bot_nav_tuan,R.drawable.bot_nav_ass,R.drawable.bot_nav_know };
	private int tableids_on[] = { R.drawable.bot_nav_fav_on,R.drawable.bot_nav_person_on,R.drawable.bot_nav_tuan_on,R.drawable.bot_nav_ass_on,R.drawable.bot_nav_know_on };

	private MoveTab mMoveTab;
	private int itableIndex=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.table_main);
		// The config update runs on its own thread so that onCreate is not held up by it.
		new Thread(new Runnable() {
			public void run() {
				new FileConfigHelper().Update();
			}
		}).start();
		// The tabs must exist before the bottom-bar listeners run, since each of them calls
		// setCurrentTabByTag.
		initTab();

		initButtomLinear();
	}
	
	private void initButton() {
		tableButton = new Button[5];
		String tag = "radio_button";
		// 通过tag来依次得到五个Button
		for (int i = 0; i < tableButton.length; i++) {
			tableButton[i] = (Button) mMoveTab.findViewWithTag(tag + i);
			final int index = i;
			tableButton[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mMoveTab.selectTab(v);
					// In this wiring, slot 2 starts QuickCallActivity as a separate screen instead
					// of switching tabs.
					if(2==index){
						iKuaibo = new Intent(TableActivity.this, QuickCallActivity.class);
						startActivity(iKuaibo);
					}else{
						tabhost.setCurrentTabByTag(tableName[index]);
					}
				}
			});

		}
	}

	void initButtomLinear(){
		linearLayouts = new LinearLayout[5];  
        tableButton = new Button[5];  
        String tag = "linear_bot_";
        String btn_tag = "radio_button";
  
        // Tag lookups are limited to the bottom bar, so the same tags elsewhere in the layout are
        // not matched.
        LinearLayout lin = (LinearLayout) findViewById(R.id.table_main_bottom);
        // 通过tag来依次得到五个布局和按钮  
        for (int i = 0; i < linearLayouts.length; i++) {  
        	linearLayouts[i] = (LinearLayout) lin.findViewWithTag(tag + i);  
        	tableButton[i] = (Button) lin.findViewWithTag(btn_tag + i);  
            // A final copy for each iteration lets each pair of listeners keep its own slot
            // number; it hides the field of the same name.
            final int itableIndex = i;  
            linearLayouts[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                	updateButtomStyle(itableIndex);
                	tabhost.setCurrentTabByTag(tableName[itableIndex]);
                }  
            });  
            tableButton[i].setOnClickListener(new View.OnClickListener() {  
                public void onClick(View v) {
                	updateButtomStyle(itableIndex);
                    tabhost.setCurrentTabByTag(tableName[itableIndex]);  
                }  
            });  
        }  
	}

	void updateButtomStyle(int currentIndex){
		// The bound of 5 matches the lengths of linearLayouts, tableButton and the drawable
		// arrays.
		for (int i = 0; i < 5; i++) { 
		if (i == currentIndex) {
			linearLayouts[i].setBackgroundResource(R.drawable.bot_btn_nav);
			tableButton[i].setBackgroundResource(tableids_on[i]);  
		} else {
			linearLayouts[i].setBackgroundResource(R.drawable.bot_btn_nav_bg);  
			tableButton[i].setBackgroundResource(tableids[i]);
		}  
		}
	}
	void initTab(){
		tabhost = this.getTabHost();

		iMain = new Intent(this, StationToStationActivity.class);
		// Tabs are added in tableName order, so tab i carries tag tableName[i].
		tabhost.addTab(tabhost.newTabSpec(tableName[0]).setIndicator(
			this.getResources().getString(R.string.tab_my_fav),
			this.getResources().getDrawable(R.drawable.icon_2_n)).setContent(iMain));
				
		iMyFavorit = new Intent(this, PersonalActivity.class);
		tabhost.addTab(tabhost.newTabSpec(tableName[1]).setIndicator(
			this.getResources().getString(R.string.tab_my_fav),
			this.getResources().getDrawable(R.drawable.icon_2_n)).setContent(iMyFavorit));
		
		iToutlet = new Intent(this, ToutletListActivity.class);
		tabhost.addTab(tabhost.newTabSpec(tableName[2]).setIndicator(
			this.getResources().getString(R.string.tab_my_tuanpiao),
			this.getResources().getDrawable(R.drawable.icon_1_n)).setContent(iToutlet));
				
		 iKuaibo = new Intent(this, QuickCallActivity.class);
		 // Only the Intent hosted in this tab carries the "flag" extra; the Intent started from
		 // initButton does not.
		 iKuaibo.putExtra("flag", "table");
		 tabhost.addTab(tabhost.newTabSpec(tableName[3]).setIndicator(
			this.getResources().getString(R.string.tab_kuaibo),
			this.getResources().getDrawable(R.drawable.icon_1_n)).setContent(iKuaibo));

		iKnow = new Intent(this, TrainKnowActivity.class);
		tabhost.addTab(tabhost.newTabSpec(tableName[4]).setIndicator(
			this.getResources().getString(R.string.tab_zhidao),
			this.getResources().getDrawable(R.drawable.icon_1_n)).setContent(iKnow));
				 
	}


	@Override
	public void onClick(View arg0) {
		
	}

	/**
	 * Sets MobileisIDE to true when the phone is idle and to false while off hook or ringing; any
	 * other state value leaves it unchanged.
	 */
	class TeleListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE: {
				TrainApplaction.MobileisIDE = true;
			}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK: {
				TrainApplaction.MobileisIDE = false;
			}
				break;
			case TelephonyManager.CALL_STATE_RINGING: {
				TrainApplaction.MobileisIDE = false;
			}
				break;
			}
		}
	}
		

}
