/*
 * Splash screen that waits four seconds, makes sure both bundled databases exist, then opens
 * TableActivity and closes itself. The delay is a Handler message queued in onStart and removed in
 * onStop. Leaving the screen before it fires cancels the jump, and coming back queues a fresh
 * four-second delay. onResume starts the map manager, sets up reverse geocoding and registers the
 * base location listener; onPause stops the manager and removes that listener.
 */
package com.weltarex.train99;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.weltarex.train99.dao.MainDbHelper;
import com.weltarex.train99.dao.ToutletDbHelper;

import java.io.IOException;

/**
 * 
 * app开始加载页面
 * 
 */
public class LaunchActivity extends BaseActivity {
	private final int MSG_CHECKNET = 1;
	private Handler checkHandle;
	private final String LOG_TAG = "Launch";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_start);
	}

	protected void onStart() {
		super.onStart();
		// The handler is built once; every onStart queues the delayed message and onStop removes it.
		if (checkHandle == null) {
			checkHandle = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case MSG_CHECKNET:
						// Copy the bundled databases on first launch
						MainDbHelper dbHelper = new MainDbHelper();
						ToutletDbHelper outletDBHelper = new ToutletDbHelper();
						try {
							// Each database is copied only when its file is absent, so later
							// launches skip the copy.
							if (!dbHelper.hasDbFile()) {
								dbHelper.initDatabase(LaunchActivity.this);
							}
							if (!outletDBHelper.hasDbFile()) {
								outletDBHelper.initDatabase(LaunchActivity.this);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						Intent intent = new Intent();
						intent.setClass(LaunchActivity.this,
								TableActivity.class);
						startActivity(intent);

						// Called right after startActivity so the custom enter and exit animations
						// replace the default transition.
						overridePendingTransition(R.anim.launch_in,
								R.anim.launch_out);
						// Finishing keeps the splash off the back stack, so pressing back from
						// TableActivity does not return here.
						finish();
						break;
					default:
						break;
					}
				}
			};
		}
		checkHandle.sendEmptyMessageDelayed(MSG_CHECKNET, 4000);

	}

	@Override
	protected void onStop() {
		checkHandle.removeMessages(MSG_CHECKNET);
		super.onStop();
	}

	@Override
	protected void onPause() {
		TrainApplaction app = (TrainApplaction) getApplication();
		if (app.mBMapMan != null) {
			app.mBMapMan.stop();
		}
		if (bdLocationListener != null) {
			app.mBMapMan.getLocationManager().removeUpdates(bdLocationListener);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		TrainApplaction app = (TrainApplaction) getApplication();
		app.mBMapMan.start();
		// Runs before requestLocationUpdates so that mSearch is set by the time the listener first
		// fires.
		initMKSearch(app);
		app.mBMapMan.getLocationManager().requestLocationUpdates(
				bdLocationListener);
		super.onResume();
	}

}
