/*
 * Tests the quick-call screen and the redial service it starts. A ContentProvider registered under
 * the call_log authority answers the service's call-log queries. It reads from an in-memory SQLite
 * table that the test fills through logCall, and it keeps every cursor it returns so the test can
 * check each one was closed. call() presses the call button, takes the service Intent the screen
 * started and runs it. From then on the service redials on its own thread, and dialsAfter polls
 * the recorded activity starts for ACTION_CALL intents. tearDown destroys the service and waits
 * past one redial period.
 */
package com.weltarex.train99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.weltarex.train99.widget.StopLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Quick call: the device's call log is a small provider answering the query the code makes from
 * rows the test writes; the service redials on its own thread, once a second.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickCallTest {

	/**
	 * A minimal provider in which only query is real; the other operations return null or 0 and
	 * change nothing.
	 */
	public static class CallLogProvider extends ContentProvider {
		SQLiteDatabase db;
		final List<Cursor> cursors = new CopyOnWriteArrayList<Cursor>();

		@Override
		public boolean onCreate() {
			// create(null) opens an in-memory database that lives as long as the provider
			// instance.
			db = SQLiteDatabase.create(null);
			db.execSQL("create table calls (number text, date integer, duration integer, type integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			Cursor c = db.query("calls", projection, selection, args, null, null, order);
			// Each cursor handed out is recorded. The list is copy-on-write because queries arrive
			// on the service's thread while the test thread iterates over it.
			cursors.add(c);
			return c;
		}

		@Override
		public String getType(Uri uri) { return null; }

		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }

		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private Application app;
	private CallLogProvider log;
	private ServiceController<MyCallServer> service;
	private int dials;
	/**
	 * Base timestamp in milliseconds for logged calls; each logCall advances it by one minute, so
	 * the newest row is unambiguous.
	 */
	private long logTime = 1000000000000L;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		log = Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
	}

	@After
	public void tearDown() throws InterruptedException {
		// The static flag on TrainApplaction outlives a test, so it is reset here.
		TrainApplaction.MobileisIDE = false;
		if (service != null) {
			service.destroy();
			Thread.sleep(1100); // lets the redial thread see the stop before the next test
		}
	}

	private void logCall(String number, int duration) {
		// One minute per call, so the first logged call has date 1000000060000.
		logTime += 60000;
		// Every row is an outgoing call; a non-zero duration is what the until-connected test uses
		// to mark an answered call.
		log.db.execSQL("insert into calls values (?, ?, ?, ?)",
				new Object[] { number, logTime, duration, CallLog.Calls.OUTGOING_TYPE });
	}

	private QuickCallActivity open() {
		return started().get();
	}

	private ActivityController<QuickCallActivity> started() {
		// as TableActivity's quick-call button starts it
		return Robolectric.buildActivity(QuickCallActivity.class, new Intent(app, QuickCallActivity.class)).setup();
	}

	/** The floating stop buttons attached to the window manager. */
	private List<View> overlays() {
		List<View> stops = new ArrayList<View>();
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		// Reads every view the shadow window manager holds and keeps only the floating stop
		// layouts.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())
			if (v instanceof StopLinearLayout)
				stops.add(v);
		return stops;
	}

	/** Presses call and runs the service the screen started. */
	private void call(QuickCallActivity a) {
		a.findViewById(R.id.btnCall).performClick();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MyCallServer.class.getName(), started.getComponent().getClassName());
		// Runs the service from the exact Intent the screen sent, with flags 0 and start id 1.
		service = Robolectric.buildService(MyCallServer.class, started).create().startCommand(0, 1);
	}

	/** Dials of tel:number seen so far, after waiting ms or until there are enough. */
	private int dialsAfter(String number, long ms, int enough) throws InterruptedException {
		// Wall-clock deadline: the loop ends at the deadline or as soon as the running total
		// reaches enough.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end && dials < enough) {
			// Started activities that are not calls are consumed and ignored.
			Intent i = shadowOf(app).getNextStartedActivity();
			if (i == null) {
				Thread.sleep(50);
			} else if (Intent.ACTION_CALL.equals(i.getAction())) {
				assertEquals("tel:" + number, i.getDataString());
				// dials accumulates across calls within one test, so both enough and the return
				// value are totals, not counts for this wait.
				dials++;
			}
		}
		return dials;
	}

	@Test
	public void givenCountPlacesThatManyCallsThenStopButtonStopsService() throws Exception {
		logCall("02095105105", 0);
		ActivityController<QuickCallActivity> screen = started();
		QuickCallActivity a = screen.get();
		((Spinner) a.findViewById(R.id.numbers)).setSelection(2); // 020-95105105（广铁）
		((CheckBox) a.findViewById(R.id.type2)).setChecked(true);
		assertFalse(((CheckBox) a.findViewById(R.id.type1)).isChecked());
		((EditText) a.findViewById(R.id.call_cishu)).setText("3");
		call(a);

		// Three dials arrive within six seconds. A further 1.5 s wait aiming for a fourth must
		// find none, because the count was 3.
		assertEquals(3, dialsAfter("02095105105", 6000, 3));
		assertEquals(3, dialsAfter("02095105105", 1500, 4));
		assertEquals(2, log.cursors.size()); // one call-log lookup before each redial, each closed
		for (Cursor c : log.cursors)
			assertTrue(c.isClosed());

		ViewGroup stop = (ViewGroup) overlays().get(0);
		// The stop button is the overlay's first child. Tapping it stops the service, then
		// empties, hides and detaches the overlay.
		stop.getChildAt(0).performClick();
		assertEquals(MyCallServer.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(0, stop.getChildCount());
		assertEquals(View.GONE, stop.getVisibility());
		assertTrue(overlays().isEmpty());

		// a new round gets one stop button again; leaving the screen stops the round and removes it
		a.findViewById(R.id.btnCall).performClick();
		// A new round adds exactly one overlay and does not stack a second one.
		assertEquals(1, overlays().size());
		screen.destroy();
		assertTrue(overlays().isEmpty());
		assertEquals(MyCallServer.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void untilConnectedStopsOnceLogShowsConnectedCall() throws Exception {
		logCall("95105105", 0);
		QuickCallActivity a = open();
		call(a);
		// Without a count the default mode keeps redialling; two dials show it has looped.
		assertEquals(2, dialsAfter("95105105", 5000, 2));

		// the redial is answered: off hook, then the log holds a call with a duration
		TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
		// Going off hook and then back to idle is what makes the service look at the log again.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(Looper.getMainLooper()).idle();
		// Dials already started while off hook are absorbed into n.
		int n = dialsAfter("95105105", 1200, 99);
		// A logged call with a duration of 42 seconds tells the service the call connected.
		logCall("95105105", 42);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idle();
		// After going idle, no further dial may arrive within 2.5 s, so the total stays at n.
		assertEquals(n, dialsAfter("95105105", 2500, 99));
	}

	@Test
	public void emptyCountAsksForCountAndDialsNothing() {
		QuickCallActivity a = open();
		((CheckBox) a.findViewById(R.id.type2)).setChecked(true);
		// The count box is shown once type2 is checked.
		assertEquals(View.VISIBLE, a.findViewById(R.id.call_cishu).getVisibility());
		a.findViewById(R.id.btnCall).performClick();
		assertEquals("请输入拨打次数", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(app).getNextStartedActivity());

		// Clears the earlier toast so the next assertion must see a new one.
		ShadowToast.reset();
		((EditText) a.findViewById(R.id.call_cishu)).setText("99999999999"); // more than an int holds
		a.findViewById(R.id.btnCall).performClick();
		// A count too large for an int is rejected with the same toast as an empty one, and no
		// service starts.
		assertEquals("请输入拨打次数", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void backOnEntryPageAsksBeforeLeaving() {
		QuickCallActivity a = open();
		// The back button is hidden on the first page, so the system back key asks for
		// confirmation instead of leaving.
		assertEquals(View.GONE, a.findViewById(R.id.back_btn).getVisibility());
		a.onBackPressed();
		assertFalse(a.isFinishing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming finishes the screen, but only after the main looper has run the dialog's
		// callback.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}
}
