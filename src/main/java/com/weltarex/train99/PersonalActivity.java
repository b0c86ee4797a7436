/*
 * Screen with back and home buttons and three entry buttons, each of which opens one of the user's
 * list screens in a new activity.
 */
package com.weltarex.train99;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

/**
 * 个人中心: 我关注的车次, 我收藏的代售点, 我的消息
 */
public class PersonalActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);

		Button backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(backClickListener);
		ImageButton homeButton = (ImageButton) findViewById(R.id.home_btn);
		homeButton.setOnClickListener(homeClickListener);

		// The activity itself is the click listener for the three entry buttons, and onClick tells
		// them apart by view id.
		findViewById(R.id.btn01).setOnClickListener(this);
		findViewById(R.id.btn02).setOnClickListener(this);
		findViewById(R.id.btn03).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn01:
			intent.setClass(this, MyFavTrainActivity.class);
			break;
		case R.id.btn02:
			intent.setClass(this, MyToutletActivity.class);
			break;
		case R.id.btn03:
			intent.setClass(this, MyMessageActivity.class);
			break;
		// Any other view id returns here, so the empty intent is never started.
		default:
			return;
		}
		startActivity(intent);
	}
}
