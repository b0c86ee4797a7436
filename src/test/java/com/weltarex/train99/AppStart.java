/*
 * Besides handing over to TableActivity, the launch must leave the splash finishing and both
 * database files non-empty under train99/data/db/sqlite on external storage. It must also store
 * the fix's latitude and the city 北京 in ConfigHelper. Only after these checks are the home screen
 * and its first tab built for printing.
 */
package com.weltarex.train99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltarex.train99.util.ConfigHelper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the backend stand-in and the app as the launcher does, with a location fix, lets the splash's 4 s pass, follows
 * it to the home tabs and prints what the screen shows (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void launchReachesHome() throws Exception {
		TestServer.start();
		Context app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The provider is enabled and the fix is simulated before LaunchActivity is built, so the
		// location is already in place when the launch starts.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		shadowOf(lm).simulateLocation(fix);

		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
		// Runs every main-looper task that falls due within the next 4 seconds, including the
		// delayed hand-over to the next screen.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		Intent next = shadowOf(launch).getNextStartedActivity();
		assertEquals(TableActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launch.isFinishing());
		String db = Environment.getExternalStorageDirectory() + "/train99/data/db/sqlite/";
		// File.length is 0 for a missing file, so this single check covers both absence and an
		// empty file.
		assertTrue(new File(db + "train.db").length() > 0 && new File(db + "Toutlet.sqlite").length() > 0);
		// The latitude is stored as text exactly as it was simulated.
		assertEquals("39.9087", ConfigHelper.getString(ConfigHelper.LAT, ""));
		assertEquals("北京", ConfigHelper.getString(ConfigHelper.CITY, ""));

		Activity home = Robolectric.buildActivity(TableActivity.class, next).setup().get();
		// The first tab's content is an intent rather than a running activity, so the test builds
		// StationToStationActivity from it itself.
		Intent firstTab = shadowOf(shadowOf(((TableActivity) home).getTabHost()).getSpecByTag("main")).getContentAsIntent();
		Activity tab = Robolectric.buildActivity(StationToStationActivity.class, firstTab).setup().get();
		System.out.println("== " + home.getTitle() + ", located at " + ConfigHelper.getString(ConfigHelper.LAT, "")
				+ "," + ConfigHelper.getString(ConfigHelper.LON, "") + " in " + ConfigHelper.getString(ConfigHelper.CITY, ""));
		print(tab.getWindow().getDecorView());
		System.out.println("-- tabs:");
		print(home.findViewById(R.id.table_main_bottom));
	}

	/**
	 * Walks the tree depth-first. A view that is not VISIBLE is skipped along with all its
	 * children, and buttons print too because they are TextViews.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
