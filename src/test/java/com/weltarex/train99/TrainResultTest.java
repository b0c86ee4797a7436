package com.weltarex.train99;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltarex.train99.dao.MainDbHelper;
import com.weltarex.train99.model.TrainModel;
import com.weltarex.train99.util.FileConfigHelper;
import com.weltarex.train99.util.FileUtils;
import com.weltarex.train99.util.HttpDownloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrainResultTest {

	@Before
	public void setUp() throws Exception {
		new MainDbHelper().initDatabase(RuntimeEnvironment.getApplication());
		TestServer.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** The Intent the query form starts for two stations chosen in the chooser and a day from DateWidget. */
	static Intent query(String from, String to, int year, int month, int day) {
		StationToStationActivity form = StationQueryTest.form();
		StationQueryTest.choose(form, from, to);
		if (year > 0) {
			form.findViewById(R.id.from_date_layout).performClick();
			Calendar picked = Calendar.getInstance();
			picked.set(year, month - 1, day);
			shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().putExtra(StationToStationActivity.DATE_CHANGE_RESULT_KEY_STRING, picked));
		}
		form.findViewById(R.id.query_button1).performClick();
		return shadowOf(form).getNextStartedActivity();
	}

	static Activity result(Intent query) {
		Activity r = Robolectric.buildActivity(StationToStationResultActivity.class, query).setup().get();
		shadowOf(getMainLooper()).idle();
		return r;
	}

	static List<String> trains(Activity r) {
		ListView list = (ListView) r.findViewById(R.id.result_list_view);
		List<String> numbers = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			numbers.add(((TrainModel) list.getItemAtPosition(i)).getTrinNumber());
		return numbers;
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
	}

	/** A copy as Android hands Intents between screens. */
	static Intent parcelled(Intent intent) {
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	/** Opens the filter screen from the result screen, ticks the labels, presses OK (or reset first) and returns. */
	static void filter(Activity r, boolean reset, int tab, String... labels) {
		click(r, R.id.fild_ly);
		Intent open = shadowOf(r).getNextStartedActivityForResult().intent;
		Activity f = Robolectric.buildActivity(TrainFilterActivity.class, parcelled(open)).setup().get();
		if (reset)
			f.findViewById(R.id.rs_btn).performClick();
		f.findViewById(tab).performClick();
		ListView list = (ListView) f.findViewById(R.id.filter_list_view);
		for (String label : labels) {
			int i = Arrays.asList(((com.weltarex.train99.widget.FilterTrainListAdapter) list.getAdapter()).getFilterItems()).indexOf(label);
			((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.filter_box)).performClick();
		}
		f.findViewById(R.id.ok_btn).performClick();
		assertTrue(f.isFinishing());
		shadowOf(r).receiveResult(open, shadowOf(f).getResultCode(), parcelled(shadowOf(f).getResultIntent()));
		shadowOf(getMainLooper()).idle();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void queryShowsTheServersTrainsAndOpensOne() {
		Activity r = result(query("北京南", "上海虹桥", 0, 0, 0));
		assertEquals(Arrays.asList("G101", "G1"), trains(r));
		assertEquals("北京南-上海虹桥", text(r.getWindow().getDecorView(), R.id.station_tv));
		ListView list = (ListView) r.findViewById(R.id.result_list_view);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("06:36", text(row, R.id.result_from_time_tv));
		assertEquals("12:40", text(row, R.id.result_to_time_tv));
		assertEquals("￥1748", text(row, R.id.result_trin_price_tv));
		assertEquals(R.drawable.start, shadowOf(row.findViewById(R.id.from_targ).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.end, shadowOf(row.findViewById(R.id.to_targ).getBackground()).getCreatedFromResId());

		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(r).getNextStartedActivity();
		assertEquals(TrainNumberDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("G101", ((TrainModel) detail.getSerializableExtra("curTrain")).getTrinNumber());
	}

	@Test
	public void sortsByDepartureAndByArrivalDayThenTime() {
		Activity r = result(query("北京南", "南京南", 0, 0, 0));
		assertEquals(Arrays.asList("G101", "G1", "D311"), trains(r));
		click(r, R.id.from_date_ly);
		assertEquals(Arrays.asList("D311", "G1", "G101"), trains(r));
		assertEquals(R.drawable.sel_check_down, shadowOf(((ImageView) r.findViewById(R.id.arrow_image)).getDrawable()).getCreatedFromResId());
		click(r, R.id.to_date_ly);
		assertEquals(Arrays.asList("D311", "G101", "G1"), trains(r));
		click(r, R.id.to_date_ly);
		// D311 reaches 南京南 at 04:32 on the next day
		assertEquals(Arrays.asList("G1", "G101", "D311"), trains(r));
	}

	@Test
	public void nextAndPreviousDayReload() {
		Activity r = result(query("天津", "沧州", 2026, 12, 15));
		assertEquals(Arrays.asList("1461"), trains(r));
		click(r, R.id.next_day);
		assertEquals("2026-12-16 周三", text(r.getWindow().getDecorView(), R.id.from_date_tv));
		assertEquals("没有查询到数据", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, r.findViewById(R.id.result_list_view).getVisibility());
		assertFalse(r.isFinishing());
		click(r, R.id.pre_day);
		assertEquals(Arrays.asList("1461"), trains(r));
		assertEquals(View.VISIBLE, r.findViewById(R.id.result_list_view).getVisibility());
	}

	@Test
	public void noTrainClosesWithToast() {
		Activity r = result(query("北京南", "广州南", 0, 0, 0));
		assertEquals("没有查询到数据", ShadowToast.getTextOfLatestToast());
		assertTrue(r.isFinishing());
	}

	/** Points the app's host names at a closed port, as with no network; TestServer.start() undoes it. */
	static void offline() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
	}

	@Test
	public void failedDownloadShowsNetError() throws Exception {
		Intent query = query("北京南", "上海虹桥", 0, 0, 0);
		offline();
		try {
			Activity r = result(query);
			assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
			assertEquals(View.GONE, r.findViewById(R.id.result_list_view).getVisibility());
			assertFalse(r.isFinishing());
		} finally {
			TestServer.start();
		}
	}

	@Test
	public void filterByTrainType() throws Exception {
		Activity r = result(query("北京南", "南京南", 0, 0, 0));
		offline(); // opening the filter loads nothing again
		try {
			filter(r, false, R.id.filter_train_type_bt, "D动车组");
		} finally {
			TestServer.start();
		}
		assertEquals(Arrays.asList("D311"), trains(r));
		assertEquals(View.VISIBLE, r.findViewById(R.id.result_list_view).getVisibility());
		assertFalse(ShadowToast.showedToast("网络连接失败，请稍后再试"));
	}

	@Test
	public void filterNumericTypeThenResetAndTimeSlot() {
		Activity r = result(query("北京", "上海", 2026, 12, 15));
		assertEquals(Arrays.asList("1461", "T109"), trains(r));
		filter(r, false, R.id.filter_train_type_bt, "数字开头普快");
		assertEquals(Arrays.asList("1461"), trains(r));
		filter(r, true, R.id.filter_from_time_bt);
		assertEquals(Arrays.asList("1461", "T109"), trains(r));
		filter(r, false, R.id.filter_from_time_bt, "晚上 18:00 - 24:00");
		assertEquals(Arrays.asList("T109"), trains(r));
	}

	@Test
	public void homeScreenSyncsTheServersFiles() throws Exception {
		Robolectric.buildActivity(TableActivity.class).setup();
		for (String name : new String[] { "notice.txt", "presale.txt" }) {
			String served = new String(Files.readAllBytes(Paths.get("stubs/server/files", name)), "UTF-8");
			Path written = Paths.get(FileUtils.SDPATH, "train99/data", name);
			for (int i = 0; i < 100 && !(Files.exists(written) && served.equals(new String(Files.readAllBytes(written), "UTF-8"))); i++)
				Thread.sleep(100);
			assertEquals(served, new String(Files.readAllBytes(written), "UTF-8"));
		}

		// the next sync fetches only what changed on the server: nothing
		File config = new File(FileUtils.FilePath, "fileConfig.txt");
		for (int i = 0; i < 100 && config.length() == 0; i++)
			Thread.sleep(100);
		File notice = new File(FileUtils.SDPATH, "train99/data/notice.txt");
		notice.setLastModified(1000000000000L);
		new FileConfigHelper().Update();
		assertEquals(1000000000000L, notice.lastModified());
	}

	@Test
	public void downloadsKeepTheWholeFile() throws Exception {
		HttpDownloader downloader = new HttpDownloader();
		assertEquals(0, downloader.downFile("http://files.example/file/filelist.txt", "dl/", "list.txt"));
		List<String> lines = Files.readAllLines(Paths.get(FileUtils.SDPATH, "dl/list.txt"));
		assertEquals(2, lines.size());
		assertTrue(lines.get(0).startsWith("notice.txt="));
		InputStream in = FileUtils.getUrlToInputStream("http://files.example/file/filelist.txt");
		assertEquals(lines.get(0), new BufferedReader(new InputStreamReader(in)).readLine());
		in.close();

		// a file the server lacks is a failure and leaves nothing behind
		assertEquals(-1, downloader.downFile("http://files.example/file/none", "dl/", "none.txt"));
		assertFalse(FileUtils.isFileExist("dl/none.txt"));
	}
}
