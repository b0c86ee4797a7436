/*
 * Opens screens and links on behalf of a host Activity: the outlet list, a quick-call screen,
 * bundled asset pages in TrainBrowseActivity, external URLs, and another app found by package
 * name. When the companion app is missing or too old, both launchers fall back to opening the
 * download URL in a browser. The public fields mtieyouURL and openWeltarexData are read only when
 * an action runs, so callers set them beforehand.
 */
package com.weltarex.train99.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.weltarex.train99.QuickCallActivity;
import com.weltarex.train99.ToutletListActivity;
import com.weltarex.train99.TrainBrowseActivity;

import java.util.List;

/**
 * UI actions that may be invoked from any thread. Each posts to the handler so the activity is
 * started on the constructing thread, except OpenWeltarex, which runs on the caller's thread.
 */
public class BuilderJavaScript {

	private Handler handler = null;
	private Activity activity = null;
	public String mtieyouURL = "";// 车票M版地址

	public String openWeltarexData = "";// 车票open app传递数据

	public  final String downLoadWeltarexAppUrl="http://downloads.example/app/app_v1.0.5.apk";//车票99 下载地址
	
	public BuilderJavaScript(Activity a) {
		// The no-argument Handler binds to the Looper of the constructing thread, so the
		// constructor must run on a thread that has one.
		handler = new Handler();
		activity = a;
	}

	public void ShowToutletList() {

		handler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(activity,
						ToutletListActivity.class);
				// Both ShowToutletList and Call pass "type" = 1, here through a Bundle and in Call
				// directly; the receiving screen sees the same extra either way.
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}

		});

	}

	public void Call() {

		handler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(activity,
						QuickCallActivity.class);
				intent.putExtra("type", 1);
				activity.startActivity(intent);
			}

		});

	}

	public void OpenUrl(final String url) {

		handler.post(new Runnable() {
			@Override
			public void run() {
				Uri uri = Uri.parse(url);
				activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}

		});

	}

	public void OpenUrlByApp(String url, String title) {

		final String URL = url;
		final String TITLE = title;
		handler.post(new Runnable() {
			@Override
			public void run() {
				String _url = "file:///android_asset/gl/" + URL;
				String _title = TITLE;
				Intent intent = new Intent(activity, TrainBrowseActivity.class);
				intent.putExtra("url", _url);
				intent.putExtra("title", _title);
				activity.startActivity(intent);
			}

		});

	}

	public void OpenM() {

		handler.post(new Runnable() {
			@Override
			public void run() {
				// mtieyouURL is read when the Runnable runs, not when OpenM is called, so a later
				// assignment before the post executes still takes effect.
				Uri uri = Uri.parse(mtieyouURL);
				activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}

		});

	}

	public void OpenWeltarexApp() {

		handler.post(new Runnable() {
			@Override
			public void run() {
				openWeltarexApp();
			}

		});

	}

	public void OpenWeltarex() {

		// Any installed version with version code 1 or higher qualifies; the launch intent comes
		// from the package's launcher entry.
		if (isExitsApp(1)) {

			PackageManager packageManager = activity.getPackageManager();

			Intent intent = packageManager.getLaunchIntentForPackage("com.weltarex.android");
			activity.startActivity(intent);

		} else {
			Uri uri = Uri.parse(downLoadWeltarexAppUrl);
			activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

	void openWeltarexApp() {
		// The ChannelQuery action is used only when the installed app's version code is at least
		// 5.
		if (isExitsApp(5)) {

			Intent intent = new Intent("com.weltarex.android.ChannelQuery");

			// The payload is whatever openWeltarexData holds at that moment, so set it before
			// calling OpenWeltarexApp.
			intent.putExtra("data", openWeltarexData);
			activity.startActivity(intent);

		} else {
			Uri uri = Uri.parse(downLoadWeltarexAppUrl);
			activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

	/**
	 * Scans every installed package for this package name, ignoring case. The result is true only
	 * when it is found with versionCode at or above the argument, e.g. an installed version 3
	 * passes isExitsApp(1) but fails isExitsApp(5).
	 */
	boolean isExitsApp(int versionCode) {

		boolean exits = false;
		PackageManager pManager = activity.getPackageManager();
		List<PackageInfo> packages = pManager.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			if (packageInfo.packageName.equalsIgnoreCase("com.weltarex.android")) {
				if (packageInfo.versionCode >= versionCode) {
					exits = true;
					break;
				}

			}
		}

		return exits;

	}

}
