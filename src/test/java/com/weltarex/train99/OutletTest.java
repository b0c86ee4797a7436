/*
 * Tests the ticket-outlet screens against a simulated GPS fix. These screens are the outlet list,
 * one outlet on the map, all outlets on the map with the nearest pin in its own colour, and the
 * starred list. Before each test the shared preferences are cleared and the outlet database is
 * copied again. fix() feeds a location through the shadow LocationManager, and start() builds an
 * activity and drains the main looper. Pending location callbacks and the inline AsyncTasks have
 * therefore finished before any assertion runs.
 */
package com.weltarex.train99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.weltarex.train99.dao.ToutletDao;
import com.weltarex.train99.dao.ToutletDbHelper;
import com.weltarex.train99.util.ConfigHelper;
import com.weltarex.train99.widget.OverItemT;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11-14: nearby outlets, one outlet on the map, all on the map, my outlets. */
@RunWith(RobolectricTestRunner.class)
public class OutletTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// AsyncTask work runs inline on the caller, so loads started by setup or by a fix complete
		// before control returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ConfigHelper.getConfig().edit().clear().commit(); // the helper keeps the first test's preferences
		new ToutletDbHelper().initDatabase(app); // as the launch screen does
	}

	private void fix(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(l);
		// Location updates reach listeners through the main looper; idling it delivers the fix
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private <T extends Activity> ActivityController<T> start(Class<T> c, Intent i) {
		ActivityController<T> a = Robolectric.buildActivity(c, i).setup();
		// Drains work posted during create and resume, such as a load started on the first resume.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** The outlets tab, started with the Intent TableActivity builds. */
	private ToutletListActivity list() {
		return start(ToutletListActivity.class, new Intent(app, ToutletListActivity.class)).get();
	}

	private static ViewGroup rows(Activity a) {
		return (ViewGroup) a.findViewById(R.id.content_main);
	}

	/**
	 * Flattens a view tree into text, appending '|' after each child so contains() can search a
	 * whole row; a leaf that is not a TextView contributes an empty string.
	 */
	private static String text(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder s = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s.append(text(((ViewGroup) v).getChildAt(i))).append('|');
		return s.toString();
	}

	private static OverItemT pins(Activity a) {
		// Relies on the pin overlay being the first overlay on the map view.
		return (OverItemT) ((MapView) a.findViewById(R.id.bmapView)).getOverlays().get(0);
	}

	private static int colour(OverItemT pins, int i) {
		// Samples the pixel at (5, 5) of the marker bitmap as the pin's colour, which the tests
		// compare against fixed ARGB values.
		return ((BitmapDrawable) pins.getItem(i).getMarker()).getBitmap().getPixel(5, 5);
	}

	@Test
	public void listShowsCityOutletsNearestFirstAndStarsOnce() {
		fix(31.2400, 121.4600); // 上海站以南约一公里
		ToutletListActivity a = list();
		ViewGroup rows = rows(a);
		// Only outlets in the fix's city are listed, nearest first: three of them for this fix.
		assertEquals(3, rows.getChildCount());
		assertTrue(text(rows.getChildAt(0)), text(rows.getChildAt(0)).contains("上海站售票厅"));
		// Distance is shown in kilometres with one decimal.
		assertTrue(text(rows.getChildAt(0)).contains("1.2公里"));
		assertTrue(text(rows.getChildAt(1)).contains("上海南站售票厅"));
		assertTrue(text(rows.getChildAt(2)).contains("上海虹桥站售票厅"));
		// Every progress dialog shown by either load must have been dismissed again.
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d.isShowing()); // the fix and the resume each start a load

		// Star buttons carry the tag "outlet" plus the row index. The second tap must be refused,
		// and the DAO must still hold a single favourite.
		View star = rows.findViewWithTag("outlet0");
		star.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		star.performClick();
		assertEquals("已经收藏了该代售点", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new ToutletDao(a).getFavToutletlist().size());
	}

	@Test
	public void listWithoutFixToastsThenFirstFixLoads() {
		// With no fix, the list toasts and stays empty; it registers for updates, so a later fix
		// fills it without a reload.
		ToutletListActivity a = list();
		assertEquals("暂时无法定位您所在位置", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(a).getChildCount());

		// The first fix arriving alone triggers the load: four outlets for this position.
		fix(39.9100, 116.4200);
		assertEquals(4, rows(a).getChildCount());
		assertTrue(text(rows(a).getChildAt(0)).contains("北京站售票厅"));
	}

	@Test
	public void mapShowsOutletAndAddsFavourite() {
		fix(39.9100, 116.4200);
		ToutletListActivity a = list();
		// The tag "myToutlet" plus the row index opens that outlet on the map screen.
		rows(a).findViewWithTag("myToutlet0").performClick();
		ToutletMapActivity m = start(ToutletMapActivity.class, shadowOf(a).getNextStartedActivity()).get();

		MapView map = (MapView) m.findViewById(R.id.bmapView);
		assertEquals(1, pins(m).size());
		// The centre is in microdegrees: 39902700 is 39.9027°, so the map centres on the outlet
		// and not on the fix at 39.91.
		assertEquals(39902700, map.getController().getCenter().getLatitudeE6());
		// A single outlet shows at zoom 15, while the all-outlets map uses 13.
		assertEquals(15, map.getController().getZoom());
		assertEquals("北京站售票厅", ((TextView) m.findViewById(R.id.Toutlet_name)).getText().toString());

		Button fav = (Button) m.findViewById(R.id.cancel_fav);
		assertEquals("收藏", fav.getText().toString());
		fav.performClick();
		assertEquals("取消收藏", fav.getText().toString());
		// The favourite is stored under the outlet id "1101".
		assertTrue(new ToutletDao(m).isFaved("1101"));
	}

	@Test
	public void listMapShowsAllPinsNearestRedAndCentred() {
		fix(39.9100, 116.4200);
		ToutletListActivity a = list();
		a.findViewById(R.id.button2).performClick();
		ToutletListMapActivity m = start(ToutletListMapActivity.class, shadowOf(a).getNextStartedActivity()).get();

		OverItemT pins = pins(m);
		assertEquals(4, pins.size());
		// Pin 0 is the nearest outlet and alone has colour 0xFFE02020; the other three share
		// 0xFF20A040.
		assertEquals(0xFFE02020, colour(pins, 0));
		for (int i = 1; i < 4; i++)
			assertEquals(0xFF20A040, colour(pins, i));
		MapView map = (MapView) m.findViewById(R.id.bmapView);
		// Longitude in microdegrees, that is 116.427°.
		assertEquals(116427000, map.getController().getCenter().getLongitudeE6());
		assertEquals(13, map.getController().getZoom());
		// The address bar shows the address of the outlet whose pin is drawn first.
		assertEquals("北京市东城区毛家湾胡同甲13号", ((TextView) m.findViewById(R.id.txt_map_address)).getText().toString());
	}

	@Test
	public void myOutletsShowStarredAndLoseItWhenRemovedOnMap() {
		fix(31.2400, 121.4600);
		// Stars the first listed outlet as setup for the starred screen.
		rows(list()).findViewWithTag("outlet0").performClick();
		ActivityController<MyToutletActivity> my = start(MyToutletActivity.class, new Intent(app, MyToutletActivity.class));
		ViewGroup rows = rows(my.get());
		assertEquals(1, rows.getChildCount());
		assertTrue(text(rows.getChildAt(0)).contains("上海站售票厅"));
		// Starred rows also show the distance from the current fix.
		assertTrue(text(rows.getChildAt(0)).contains("距离1.2公里"));

		rows.getChildAt(0).performClick();
		ToutletMapActivity m = start(ToutletMapActivity.class, shadowOf(my.get()).getNextStartedActivity()).get();
		Button fav = (Button) m.findViewById(R.id.cancel_fav);
		assertEquals("取消收藏", fav.getText().toString());
		fav.performClick();
		// Removing the favourite on the map closes the map screen.
		assertTrue(m.isFinishing());

		// A pause and resume reload the starred list from the DAO. The removed row disappears, and
		// the empty-list toast appears.
		my.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您还未收藏代售点", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows.getChildCount());
	}

	@Test
	public void myOutletsWithoutLocationDoNotSayNoneStarred() {
		ToutletDao dao = new ToutletDao(app);
		// The favourite is written straight through the DAO with no fix set, so the starred screen
		// opens without a location.
		dao.addFavOutlet(dao.getToutletListByCity("上海").get(0));
		start(MyToutletActivity.class, new Intent(app, MyToutletActivity.class));
		// Without a location the screen must not claim nothing is starred, and it must leave no
		// dialog showing.
		assertFalse(ShadowToast.showedToast("您还未收藏代售点"));
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d.isShowing());
	}
}
