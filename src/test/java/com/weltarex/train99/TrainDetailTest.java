/*
 * Tests the train detail screen, the follow and presale-reminder screen, and the followed-trains
 * list against the local server. detailIntent fetches the 北京南 to 上海虹桥 trains for a date through
 * StationAPI. It then wraps the chosen train in the Intent that the result screen sends. open
 * builds an activity and drains the main looper, and text flattens a view tree into
 * space-separated strings; MessageTest reuses these static helpers.
 */
package com.weltarex.train99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.weltarex.train99.api.StationAPI;
import com.weltarex.train99.dao.TrainDao;
import com.weltarex.train99.model.TrainModel;
import com.weltarex.train99.util.CommonUtils;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrainDetailTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// AsyncTasks run inline, so server calls finish inside each click.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static Calendar day(int ahead) {
		Calendar c = Calendar.getInstance();
		// Local time today plus ahead days, rolling over months and years.
		c.add(Calendar.DAY_OF_MONTH, ahead);
		return c;
	}

	static String ymd(Calendar c, int shift) {
		// The calendar is cloned so shifting it leaves the caller's calendar unchanged.
		Calendar d = (Calendar) c.clone();
		d.add(Calendar.DAY_OF_MONTH, shift);
		return CommonUtils.formatDate(d, "yyyy-MM-dd");
	}

	/** The Intent StationToStationResultActivity builds for a tapped row of 北京南→上海虹桥. */
	static Intent detailIntent(String checi, Calendar date) throws Exception {
		for (TrainModel t : new StationAPI().getStationToStationList("北京南", "上海虹桥",
				CommonUtils.formatDate(date, "yyyyMMdd")).getReturnValue())
			if (t.getTrinNumber().equals(checi))
				return new Intent(RuntimeEnvironment.getApplication(), TrainNumberDetailActivity.class)
						.putExtra("curTrain", t).putExtra("fromCalendar", date);
		// Fails when the server's answer has no train with that number.
		throw new AssertionError(checi);
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// Lets posted UI work, such as onPostExecute updates, finish before the caller reads
		// views.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	static String text(View view) {
		// Every leaf must be a TextView; any other view that is not a group fails the cast.
		if (!(view instanceof ViewGroup))
			return ((TextView) view).getText().toString();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			sb.append(i > 0 ? " " : "").append(text(((ViewGroup) view).getChildAt(i)));
		return sb.toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String lastUrl(Activity detail) {
		ViewGroup content = (ViewGroup) detail.findViewById(R.id.table_content);
		// The WebView is expected as the first child of table_content.
		return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void detailShowsSeatsTimeStopsAndBookingTabs() throws Exception {
		Calendar date = day(30);
		Activity detail = open(TrainNumberDetailActivity.class, detailIntent("G1", date));
		assertEquals("G1详情", text(detail.findViewById(R.id.txt_title)));
		// Departure 07:00 and arrival 11:29 give 4 hours 29 minutes.
		assertEquals("4小时29分", text(detail.findViewById(R.id.txt_hs)));
		assertEquals("商务座 ￥1748 一等座 ￥933 二等座 ￥553", text(detail.findViewById(R.id.lin_seatInfo)));
		// stop rows (serial, name, arrival, departure, dwell), each followed by a line
		ViewGroup stops = (ViewGroup) detail.findViewById(R.id.way_station_list_view);
		// Four stops, each followed by a divider, so the rows sit at children 0, 2, 4 and 6.
		assertEquals(8, stops.getChildCount());
		assertEquals("1 北京南 - 07:00 -", text(stops.getChildAt(0)));
		assertEquals("2 济南西 08:22 08:24 2分", text(stops.getChildAt(2)));
		assertEquals("3 南京南 10:14 10:16 2分", text(stops.getChildAt(4)));
		assertEquals("4 上海虹桥 11:29 - -", text(stops.getChildAt(6)));

		// online booking opens 19 days ahead, the partner app one day earlier
		assertEquals("javascript:setTickDate('" + ymd(date, -19) + "','" + ymd(date, -20) + "')", lastUrl(detail));
		// Tab 1 loads a static asset page; tabs 2 and 3 pass setTickDate a single date, 19 and 17
		// days before departure.
		click(detail, R.id.tab_1);
		assertEquals("file:///android_asset/gl/xq_2.html", lastUrl(detail));
		click(detail, R.id.tab_2);
		assertEquals("javascript:setTickDate('" + ymd(date, -19) + "')", lastUrl(detail));
		click(detail, R.id.tab_3);
		assertEquals("javascript:setTickDate('" + ymd(date, -17) + "')", lastUrl(detail));
		// The selected tab shows its "on" drawable, while tab 0 shows its plain one.
		assertEquals(R.drawable.tab_right_on, shadowOf(detail.findViewById(R.id.tab_3).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.tab_left, shadowOf(detail.findViewById(R.id.tab_0).getBackground()).getCreatedFromResId());
		// All four guide pages must exist as assets; open throws if any is missing.
		for (int page = 1; page <= 4; page++)
			RuntimeEnvironment.getApplication().getAssets().open("gl/xq_" + page + ".html").close();
	}

	@Test
	public void followThenUnfollow() throws Exception {
		Calendar date = day(30);
		Activity detail = open(TrainNumberDetailActivity.class, detailIntent("G1", date));
		TrainDao dao = new TrainDao(detail);
		click(detail, R.id.btn_fav);
		// A followed train is keyed by number, from station, departure date as yyyy-MM-dd, and to
		// station.
		assertTrue(dao.isFavTrain("G1", "北京南", ymd(date, 0), "上海虹桥"));
		assertEquals("取消关注", text(detail.findViewById(R.id.btn_fav)));
		// Following also starts the reminder screen.
		assertEquals(TrainNumberFavActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		click(detail, R.id.btn_fav);
		assertEquals(0, dao.getAllFavTrainList().size());
		assertEquals("关注", text(detail.findViewById(R.id.btn_fav)));
		// After unfollowing, the train icon returns to its plain drawable.
		assertEquals(R.drawable.ico_train, shadowOf(detail.findViewById(R.id.img_train).getBackground()).getCreatedFromResId());
	}

	/** Follows the train on its detail screen and opens the reminder screen it starts. */
	static Activity followed(Calendar date) throws Exception {
		Activity detail = open(TrainNumberDetailActivity.class, detailIntent("G1", date));
		click(detail, R.id.btn_fav);
		return open(TrainNumberFavActivity.class, shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void reminderRegisteredAndCancelledAtServer() throws Exception {
		Calendar date = day(30);
		Activity fav = followed(date);
		TrainDao dao = new TrainDao(fav);
		CheckBox box = (CheckBox) fav.findViewById(R.id.chkClockStatus);
		// The presale date shown is 19 days before departure.
		assertEquals(ymd(date, -19), text(fav.findViewById(R.id.txt_ys_date)));
		click(fav, R.id.chkClockStatus);
		assertEquals("预售提醒已开启！", ShadowToast.getTextOfLatestToast());
		assertTrue(box.isChecked());
		assertEquals(View.VISIBLE, fav.findViewById(R.id.img_faved).getVisibility());
		// The reminder flag is stored under the same key as the follow.
		assertTrue(dao.isOpenClock("G1", "北京南", ymd(date, 0), "上海虹桥"));

		click(fav, R.id.chkClockStatus);
		assertEquals("预售提醒已关闭！", ShadowToast.getTextOfLatestToast());
		assertFalse(dao.isOpenClock("G1", "北京南", ymd(date, 0), "上海虹桥"));

		// the server holds it no longer: a stale local flag can't cancel it again
		dao.updateClockStatus(true, "G1", "北京南", ymd(date, 0), "上海虹桥");
		fav = open(TrainNumberFavActivity.class, fav.getIntent());
		click(fav, R.id.chkClockStatus);
		// The server refuses the cancel, so the box stays checked.
		assertEquals("预售提醒关闭失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(((CheckBox) fav.findViewById(R.id.chkClockStatus)).isChecked());
	}

	@Test
	public void reminderRefusedOnceSaleHasOpened() throws Exception {
		// Departure five days ahead is inside the 19-day window, so sale has already opened and
		// the reminder is refused.
		Calendar date = day(5);
		Activity fav = followed(date);
		click(fav, R.id.chkClockStatus);
		assertEquals("已经开始售票啦,赶快去预订吧！", ShadowToast.getTextOfLatestToast());
		assertFalse(((CheckBox) fav.findViewById(R.id.chkClockStatus)).isChecked());
		assertFalse(new TrainDao(fav).isOpenClock("G1", "北京南", ymd(date, 0), "上海虹桥"));
	}

	@Test
	public void reminderScreenFollowKeysByFullDate() throws Exception {
		Calendar date = day(30);
		Intent detail = detailIntent("G1", date);
		// Opens the reminder screen directly with the detail Intent's extras, changing only the
		// target class.
		Activity fav = open(TrainNumberFavActivity.class, new Intent(detail).setClass(RuntimeEnvironment.getApplication(), TrainNumberFavActivity.class));
		// Following from this screen must use the same full-date key as the detail screen.
		click(fav, R.id.img_fav);
		assertTrue(new TrainDao(fav).isFavTrain("G1", "北京南", ymd(date, 0), "上海虹桥"));
	}

	@Test
	public void myTrainsSortedAndTapOpensDetail() throws Exception {
		Calendar date = day(30);
		for (String checi : new String[] { "G1", "G101" })
			click(open(TrainNumberDetailActivity.class, detailIntent(checi, date)), R.id.btn_fav);
		Activity mine = open(MyFavTrainActivity.class, new Intent());
		ViewGroup rows = (ViewGroup) mine.findViewById(R.id.content_main);
		// G101 is listed first even though it was followed second.
		assertEquals("G101次    北京南(06:36)－上海虹桥(12:40) 发车日期：" + ymd(date, 0) + " 耗时：6小时4分", text(rows.getChildAt(0)));
		// The second row is G1; its detail opens already followed.
		rows.getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		Activity detail = open(TrainNumberDetailActivity.class, shadowOf(mine).getNextStartedActivity());
		assertEquals("G1详情", text(detail.findViewById(R.id.txt_title)));
		assertEquals("07:00", text(detail.findViewById(R.id.from_time)));
		assertEquals("取消关注", text(detail.findViewById(R.id.btn_fav)));
	}

	@Test
	public void unfollowingTheLastTrainClearsMyTrains() throws Exception {
		Intent g1 = detailIntent("G1", day(30));
		click(open(TrainNumberDetailActivity.class, g1), R.id.btn_fav);
		// The controller is kept so the list can be paused and resumed after the unfollow.
		ActivityController<MyFavTrainActivity> mine = Robolectric.buildActivity(MyFavTrainActivity.class, new Intent()).setup();
		ViewGroup rows = (ViewGroup) mine.get().findViewById(R.id.content_main);
		assertEquals(1, rows.getChildCount());
		click(open(TrainNumberDetailActivity.class, g1), R.id.btn_fav);
		// Resuming reloads the list; with nothing followed it shows a toast and removes every row.
		mine.pause().resume();
		assertEquals("您没有关注的列车", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows.getChildCount());
	}
}
