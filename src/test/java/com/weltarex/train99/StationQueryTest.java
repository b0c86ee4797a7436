/*
 * Tests the station-to-station query form, the station chooser it opens for a result, and the date
 * widget. The station database is copied again before each test. Helpers build the form, pick
 * stations in the chooser by typing and tapping a row, and hand the chooser's result back to the
 * form with receiveResult, because each activity is built separately. The tests check the extras
 * of the recorded query Intent, the common stations saved in the database, and the recent lines a
 * newly built form shows.
 */
package com.weltarex.train99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltarex.train99.dao.MainDbHelper;
import com.weltarex.train99.dao.StationDao;
import com.weltarex.train99.model.StationModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StationQueryTest {

	@Before
	public void copyDb() throws Exception {
		new MainDbHelper().initDatabase(RuntimeEnvironment.getApplication());
	}

	static StationToStationActivity form() {
		// Each call builds a new form, so a second call shows what the first one saved.
		return Robolectric.buildActivity(StationToStationActivity.class).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			names.add(((StationModel) list.getItemAtPosition(i)).getStationName());
		return names;
	}

	/** Focuses a box of the chooser, types into it and taps the first row of that exact name. */
	static void pick(Activity chooser, int box, String typed, String name) {
		EditText et = (EditText) chooser.findViewById(box);
		// Focus decides which box the typed text filters and which station the tapped row fills.
		et.requestFocus();
		et.setText(typed);
		ListView list = (ListView) chooser.findViewById(R.id.station_list);
		// Taps the first row whose name matches exactly, so a header or a longer name in the
		// filtered list is not picked by mistake.
		list.performItemClick(null, names(list).indexOf(name), 0);
	}

	/** Chooses two stations in the chooser the form opens and hands its result back. */
	static void choose(StationToStationActivity form, String from, String to) {
		form.findViewById(R.id.from_station_layout).performClick();
		Intent open = shadowOf(form).getNextStartedActivityForResult().intent;
		Activity chooser = Robolectric.buildActivity(StationChooseActivity.class, open).setup().get();
		pick(chooser, R.id.from_station_et, from, from);
		pick(chooser, R.id.to_station_et, to, to);
		// Choosing the second station finishes the chooser with no further action.
		assertTrue(chooser.isFinishing());
		// The result is delivered by hand, because the chooser was built apart from the form.
		shadowOf(form).receiveResult(open, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
	}

	@Test
	public void queryFormQueriesTheChosenLineAndReopensIt() {
		StationToStationActivity form = form();
		form.findViewById(R.id.query_button1).performClick();
		// Querying before both stations are chosen only shows a toast and starts no activity.
		assertEquals("请选择出发站和到达站", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());

		choose(form, "北京南", "上海虹桥");
		assertEquals("北京南", text(form, R.id.from_station_name_tv));
		form.findViewById(R.id.query_button1).performClick();
		Intent query = shadowOf(form).getNextStartedActivity();
		assertEquals(StationToStationResultActivity.class.getName(), query.getComponent().getClassName());
		assertEquals("北京南", query.getStringExtra("fromStation"));
		assertEquals("上海虹桥", query.getStringExtra("toStation"));
		// The weekday of the queried date is kept so the query reopened later can be compared with
		// it.
		int weekday = ((Calendar) query.getSerializableExtra("changeDate")).get(Calendar.DAY_OF_WEEK);
		// both stations became common stations
		List<String> common = new ArrayList<String>();
		for (StationModel m : new StationDao().findAllStationList(true))
			if ("常用城市".equals(m.getIndexKey()))
				common.add(m.getStationName());
		// The header row shares the index key, so three entries means exactly the two chosen
		// stations were added.
		assertTrue(common.containsAll(Arrays.asList("-常用城市", "北京南", "上海虹桥")));
		assertEquals(3, common.size());

		StationToStationActivity again = form();
		// A new form restores the stations chosen last.
		assertEquals("上海虹桥", text(again, R.id.to_station_name_tv));
		LinearLayout lines = (LinearLayout) again.findViewById(R.id.often_query_line_layout);
		assertEquals("北京南 - 上海虹桥", text((Activity) again, R.id.often_station_tv));
		// Tapping the saved line queries it again with a date on the same weekday.
		lines.getChildAt(0).performClick();
		Intent reopened = shadowOf(again).getNextStartedActivity();
		assertEquals("上海虹桥", reopened.getStringExtra("toStation"));
		assertEquals(weekday, ((Calendar) reopened.getSerializableExtra("changeDate")).get(Calendar.DAY_OF_WEEK));

		again.findViewById(R.id.my_train).performClick();
		assertEquals(MyFavTrainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chooserFiltersByShortNameOrNameAndReturnsBothStations() {
		StationToStationActivity form = form();
		form.findViewById(R.id.to_station_layout).performClick();
		Intent open = shadowOf(form).getNextStartedActivityForResult().intent;
		Activity chooser = Robolectric.buildActivity(StationChooseActivity.class, open).setup().get();
		ListView list = (ListView) chooser.findViewById(R.id.station_list);
		EditText from = (EditText) chooser.findViewById(R.id.from_station_et);
		from.requestFocus();
		from.setText("bj");
		// The short name "bj" and the full name give the same list: the hot-city section first,
		// then the letter section, so a station can appear in both.
		List<String> bj = Arrays.asList("-热门城市", "北京", "-B", "北京", "北京南", "北京西");
		assertEquals(bj, names(list));
		from.setText("北京");
		assertEquals(bj, names(list));
		// A pinyin prefix matches as well.
		from.setText("shang");
		assertEquals(Arrays.asList("-热门城市", "上海", "-S", "上海", "上海虹桥"), names(list));

		pick(chooser, R.id.from_station_et, "bj", "北京南");
		// Picking the from station moves focus to the to box, ready for the second pick.
		assertTrue(chooser.findViewById(R.id.to_station_et).isFocused());
		pick(chooser, R.id.to_station_et, "shhq", "上海虹桥");
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		shadowOf(form).receiveResult(open, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		assertEquals("北京南", text(form, R.id.from_station_name_tv));
		assertEquals("上海虹桥", text(form, R.id.to_station_name_tv));
	}

	@Test
	public void commonStationsAreTheFourLastUsed() {
		StationToStationActivity form = form();
		for (String[] line : new String[][] { { "武汉", "西安北" }, { "合肥南", "杭州东" }, { "郑州东", "成都东" } }) {
			choose(form, line[0], line[1]);
			form.findViewById(R.id.query_button1).performClick();
		}
		form.findViewById(R.id.from_station_layout).performClick();
		Activity chooser = Robolectric.buildActivity(StationChooseActivity.class, shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
		// Common stations are newest first, each line's to before its from. Only four are kept, so
		// the first line's two stations have dropped out.
		assertEquals(Arrays.asList("-常用城市", "成都东", "郑州东", "杭州东", "合肥南", "-热门城市"),
				names((ListView) chooser.findViewById(R.id.station_list)).subList(0, 6));
	}

	private static String errorOf(Activity chooser, String from) {
		((EditText) chooser.findViewById(R.id.from_station_et)).setText(from);
		// Sets the from text without picking a row, then taps the first row in the unfiltered list
		// from the to box. The chooser must stay open and show an alert, whose message is
		// returned.
		pick(chooser, R.id.to_station_et, "", "北京");
		assertFalse(chooser.isFinishing());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void chooserRefusesEmptyUnknownAndSameStations() {
		Activity chooser = Robolectric.buildActivity(StationChooseActivity.class).setup().get();
		// An empty from box, an unknown name, and the same station at both ends each give their
		// own message.
		assertEquals("请选择出发站和到达站", errorOf(chooser, ""));
		assertEquals("出发站不存在，请重新选择", errorOf(chooser, "北京东"));
		assertEquals("出发站和到达站不能相同", errorOf(chooser, "北京"));
	}

	@Test
	public void formKeepsTheLastThreeDistinctLines() {
		StationToStationActivity form = form();
		// The repeated line is not moved to the front: 天津 keeps its first place, so it is the one
		// that falls off, leaving the last three distinct lines.
		for (String to : new String[] { "天津", "济南", "天津", "南京", "上海" }) {
			choose(form, "北京", to);
			form.findViewById(R.id.query_button1).performClick();
		}
		// A new form shows the lines saved by the queries above.
		LinearLayout lines = (LinearLayout) form().findViewById(R.id.often_query_line_layout);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < lines.getChildCount(); i++)
			shown.add(((TextView) lines.getChildAt(i).findViewById(R.id.often_station_tv)).getText().toString());
		assertEquals(Arrays.asList("北京 - 上海", "北京 - 南京", "北京 - 济南"), shown);
	}

	@Test
	public void datePickedInDateWidgetIsQueried() {
		StationToStationActivity form = form();
		form.findViewById(R.id.from_date_layout).performClick();
		Intent open = shadowOf(form).getNextStartedActivityForResult().intent;
		Activity widget = Robolectric.buildActivity(DateWidget.class, open).setup().get();
		Calendar day = Calendar.getInstance();
		// Ten days ahead of today.
		day.add(Calendar.DATE, 10);
		((DatePicker) widget.findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		assertTrue(widget.isFinishing());
		shadowOf(form).receiveResult(open, shadowOf(widget).getResultCode(), shadowOf(widget).getResultIntent());
		// Calendar months start at 0, hence the +1 in the expected label.
		assertEquals((day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日",
				text(form, R.id.from_date_date));
		String[] week = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the -1 into a table that starts at Sunday.
		assertEquals(week[day.get(Calendar.DAY_OF_WEEK) - 1], text(form, R.id.from_date_day));

		choose(form, "北京", "上海");
		form.findViewById(R.id.query_button1).performClick();
		Calendar queried = (Calendar) shadowOf(form).getNextStartedActivity().getSerializableExtra("changeDate");
		// Only the day of the year is compared, because the queried Calendar also carries a time.
		assertEquals(day.get(Calendar.DAY_OF_YEAR), queried.get(Calendar.DAY_OF_YEAR));
	}
}
