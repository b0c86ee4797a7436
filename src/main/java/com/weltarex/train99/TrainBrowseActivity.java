/*
 * Shows one web page in a WebView. It reads url, type and title from the launching intent's extras
 * and wires the back and home buttons to listeners inherited from BaseActivity. It then loads the
 * url and sets the header title when one is given.
 */
package com.weltarex.train99;

import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class TrainBrowseActivity extends BaseActivity {

	private WebView wv;
	private String url;
	private int type;
	private String title;
	private TextView txtTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_browse);
		// The order matters: bindView reads url and title from initData, and wv and txtTitle
		// from initView.
		initData();
		initView();
		bindView();
	}

	void initData() {
		// getExtras() returns null when the intent carries no extras, so launching without them
		// throws here.
		url = this.getIntent().getExtras().getString("url");
		type = this.getIntent().getExtras().getInt("type");
		title = this.getIntent().getExtras().getString("title");
	}

	void initView() {
		wv = (WebView) this.findViewById(R.id.wv_oauth);
		Button backButton = (Button) this.findViewById(R.id.back_btn);
		backButton.setOnClickListener(backClickListener);
		ImageButton homeButton=(ImageButton)this.findViewById(R.id.home_btn);
		homeButton.setOnClickListener(homeClickListener);
		txtTitle = (TextView) this.findViewById(R.id.txt_title);
	}

	void bindView() {
		wv.loadUrl(url);
		// With a null or empty title, the header keeps whatever text the layout gives it.
		if (title != null && !title.equals("")) {
			txtTitle.setText(title);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_train_browse, menu);
		return true;
	}

}
