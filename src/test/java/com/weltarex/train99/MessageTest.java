/*
 * Drives the message and stop-popup screens under Robolectric. The first test writes messages
 * through the DAO, opens the list activity, checks its rows and follows a tapped row into the
 * detail activity. The second test fetches a stop list from the local HTTP server and edits one
 * stop. It feeds the list to the popup and checks the rows, the dwell times and that a touch
 * outside the window dismisses it. Both tests reuse TrainDetailTest's open and text helpers, which
 * build an activity and flatten a row's TextViews into one space-separated string.
 */
package com.weltarex.train99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltarex.train99.api.StationAPI;
import com.weltarex.train99.dao.TrainDao;
import com.weltarex.train99.model.WayStationModel;
import com.weltarex.train99.widget.DetailWayStationAdapter;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	@Test
	public void storedMessagesListNewestFirstAndOpen() {
		// Runs AsyncTask work inline on the calling thread, so the list has loaded by the time
		// open returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		TrainDao dao = new TrainDao(RuntimeEnvironment.getApplication());
		dao.addMessage("G1 次 3 天后开售", "预售提醒");
		dao.addMessage("春运购票指南已更新", "系统消息");
		Activity list = TrainDetailTest.open(MyMessageActivity.class, new Intent());
		ViewGroup rows = (ViewGroup) list.findViewById(R.id.content_main);
		// Two messages were added, so there are exactly two rows; the one added second is expected
		// at index 0, which is the newest-first order.
		assertEquals(2, rows.getChildCount());
		assertEquals("系统消息 春运购票指南已更新", TrainDetailTest.text(rows.getChildAt(0)));
		rows.getChildAt(0).performClick();
		// The click only records an Intent, so the detail screen is built by hand from that
		// recorded Intent.
		Activity detail = TrainDetailTest.open(MessageDetailActivity.class, shadowOf(list).getNextStartedActivity());
		assertEquals("春运购票指南已更新", TrainDetailTest.text(detail.findViewById(R.id.txt_content)));
	}

	@Test
	public void stopPopupShowsDwellTimesAndClosesOnOutsideTouch() throws Exception {
		TestServer.start();
		// Three days ahead, formatted as yyyy-MM-dd and then stripped of dashes into the yyyyMMdd
		// form the API takes.
		String date = TrainDetailTest.ymd(TrainDetailTest.day(3), 0).replace("-", "");
		ArrayList<WayStationModel> stations = new StationAPI().getStationListByTrainNumber("G101", date).getReturnValue();
		stations.get(4).setToTime("23:58"); // a stop across midnight
		stations.get(4).setFromTime("00:04");
		Intent intent = new Intent().putExtra("WayStationList", stations);
		Activity popup = TrainDetailTest.open(TrainTimeActivity.class, intent);
		ViewGroup stops = (ViewGroup) popup.findViewById(R.id.way_station_list_view);
		// Nine stops make 18 children because every row is followed by a divider, so stop k sits
		// at child 2(k-1): list position 4 is child 8 and the last stop is child 16.
		assertEquals(18, stops.getChildCount());
		assertEquals("1 北京南 - 06:36 -", TrainDetailTest.text(stops.getChildAt(0)));
		assertEquals("4 济南西 08:28 08:31 3分", TrainDetailTest.text(stops.getChildAt(6)));
		// The expected 6 minutes shows that dwell wraps past midnight instead of giving 00:04
		// minus 23:58, which is -1434 minutes.
		assertEquals("5 徐州东 23:58 00:04 6分", TrainDetailTest.text(stops.getChildAt(8)));
		assertEquals("9 上海虹桥 12:40 - -", TrainDetailTest.text(stops.getChildAt(16)));
		// Builds a fresh row for list position 4 with no convertView, to check the dwell field
		// apart from the popup's own list.
		View row = new DetailWayStationAdapter(popup, stations).getView(4, null, stops);
		assertEquals("6分", ((TextView) row.findViewById(R.id.way_wait_tv)).getText().toString());

		// A tap inside the popup body must leave it open.
		popup.findViewById(R.id.pop_layout).performClick();
		assertFalse(popup.isFinishing());
		long now = SystemClock.uptimeMillis();
		// An ACTION_DOWN at (-50, -50) lies outside the window bounds, and that alone finishes the
		// popup.
		popup.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, -50, -50, 0));
		assertTrue(popup.isFinishing());
	}
}
