/*
 * Shows the text of a MessageModel passed in the launching Intent under the key "MessageModel",
 * with back and home buttons wired to listeners inherited from BaseActivity. onCreate runs
 * initData, initView and bindView in that order, because bindView needs both the model and the
 * text view found before it.
 */
package com.weltarex.train99;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weltarex.train99.model.MessageModel;

public class MessageDetailActivity extends BaseActivity {

	private TextView txtContext;
	private MessageModel msgModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);

		initData();
		initView();
		bindView();
	}
	
	void initData() {
		Intent intent = getIntent();
		// The extra must be present, since bindView reads msgModel without a null check.
		msgModel = (MessageModel) intent.getSerializableExtra("MessageModel");
	}
	
	void initView() {
		txtContext = (TextView) findViewById(R.id.txt_content);
		
		Button backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(backClickListener);
		
		ImageButton homeButton = (ImageButton) findViewById(R.id.home_btn);
		homeButton.setOnClickListener(homeClickListener);
	}

	void bindView() {
		txtContext.setText(msgModel.getMessageInfo());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_message_detail, menu);
		return true;
	}

}
