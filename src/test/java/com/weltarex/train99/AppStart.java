package com.weltarex.train99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as the launcher does, gives the device a location fix, lets the splash's 4 s
 * pass and prints the home screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void launchReachesHome() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(fix);

		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
		ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);

		Intent home = shadowOf(launch.get()).getNextStartedActivity();
		assertEquals(TableActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "train99/data/db/sqlite/train.db").length() > 0);
		System.out.println("stored position: " + com.weltarex.train99.util.ConfigHelper.getString("LASTPOSITION_LAT", "")
				+ "," + com.weltarex.train99.util.ConfigHelper.getString("LASTPOSITION_LON", "") + " city "
				+ com.weltarex.train99.util.ConfigHelper.getString("LASTPOSTION_CITY", ""));
	}
}
