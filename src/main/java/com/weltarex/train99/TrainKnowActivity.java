/*
 * Shows the bundled guide page in a WebView with JavaScript turned on and a BuilderJavaScript
 * bridge exposed to the page under the name trainJS.
 */
package com.weltarex.train99;

import android.os.Bundle;
import android.webkit.WebView;

import com.weltarex.train99.widget.BuilderJavaScript;

/**
 * 火车票指南: assets/gl/下的页面, 页面中的链接通过trainJS打开
 */
public class TrainKnowActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_know);

		WebView wv = (WebView) findViewById(R.id.wv);
		wv.getSettings().setJavaScriptEnabled(true);
		// Registered before loadUrl so the bridge is already there when the page loads.
		wv.addJavascriptInterface(new BuilderJavaScript(this), "trainJS");
		wv.loadUrl("file:///android_asset/gl/index.html");
	}
}
