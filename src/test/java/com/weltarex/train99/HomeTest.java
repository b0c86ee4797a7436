/*
 * Robolectric checks of the home tab bar, the personal screen, the guide's link bridge, the older
 * MainActivity entry and the settings kept by ConfigHelper. Each test builds its own activities
 * and reads the started intents through the shadows.
 */
package com.weltarex.train99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.weltarex.train99.util.ConfigHelper;
import com.weltarex.train99.widget.BuilderJavaScript;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * getNextStartedActivity removes the intent it returns, so calling this right after each click
	 * pairs each click with its own screen.
	 */
	private static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void bottomBarSwitchesTabAndRestyles() {
		TableActivity home = Robolectric.buildActivity(TableActivity.class).setup().get();
		View bar = home.findViewById(R.id.table_main_bottom);
		// Clicking the container tagged linear_bot_2 selects the tuanpiao tab. The checks then
		// expect that container to show bot_btn_nav, its icon bot_nav_tuan_on, and the first
		// container to be back on bot_btn_nav_bg.
		bar.findViewWithTag("linear_bot_2").performClick();
		assertEquals("tuanpiao", home.getTabHost().getCurrentTabTag());
		assertEquals(R.drawable.bot_btn_nav, shadowOf(bar.findViewWithTag("linear_bot_2").getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.bot_nav_tuan_on, shadowOf(bar.findViewWithTag("radio_button2").getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.bot_btn_nav_bg, shadowOf(bar.findViewWithTag("linear_bot_0").getBackground()).getCreatedFromResId());
		// The radio button itself also switches tabs, here to konw.
		bar.findViewWithTag("radio_button4").performClick();
		assertEquals("konw", home.getTabHost().getCurrentTabTag());
	}

	@Test
	public void personalButtonsOpenMyScreens() {
		Activity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		personal.findViewById(R.id.btn01).performClick();
		assertEquals(MyFavTrainActivity.class.getName(), started(personal));
		personal.findViewById(R.id.btn02).performClick();
		assertEquals(MyToutletActivity.class.getName(), started(personal));
		personal.findViewById(R.id.btn03).performClick();
		assertEquals(MyMessageActivity.class.getName(), started(personal));
		personal.findViewById(R.id.home_btn).performClick();
		assertEquals(TableActivity.class.getName(), started(personal));
	}

	@Test
	public void guideLinkOpensPageInBrowser() {
		Activity know = Robolectric.buildActivity(TrainKnowActivity.class).setup().get();
		// the bridge has no @JavascriptInterface, so pages reach it only below target 17
		assertTrue(know.getApplicationInfo().targetSdkVersion < 17);
		WebView wv = (WebView) know.findViewById(R.id.wv);
		assertEquals("file:///android_asset/gl/index.html", shadowOf(wv).getLastLoadedUrl());
		BuilderJavaScript trainJS = (BuilderJavaScript) shadowOf(wv).getJavascriptInterface("trainJS");
		// Calls the bridge from Java the way a page link would, passing a page name relative to
		// the guide folder and a title.
		trainJS.OpenUrlByApp("buy.html", "如何购票");
		// Runs whatever the call queued on the main looper before the started intent is read.
		ShadowLooper.idleMainLooper();
		Intent page = shadowOf(know).getNextStartedActivity();

		Activity browse = Robolectric.buildActivity(TrainBrowseActivity.class, page).setup().get();
		assertEquals("file:///android_asset/gl/buy.html", shadowOf((WebView) browse.findViewById(R.id.wv_oauth)).getLastLoadedUrl());
		assertEquals("如何购票", ((TextView) browse.findViewById(R.id.txt_title)).getText().toString());
		browse.findViewById(R.id.back_btn).performClick();
		assertTrue(browse.isFinishing());
	}

	@Test
	public void olderScreensOpen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("iHome")).getContentAsIntent();
		// The iHome tab of the older MainActivity hosts HomeActivity, which inherits everything
		// from StationToStationActivity.
		assertEquals(HomeActivity.class.getName(), tab.getComponent().getClassName());
		Robolectric.buildActivity(HomeActivity.class, tab).setup();
		Activity call = Robolectric.buildActivity(ContollerCallActivity.class).setup().get();
		RoboMenu menu = new RoboMenu(call);
		// Only checks that the call screen can build a non-empty options menu.
		assertTrue(call.onCreateOptionsMenu(menu) && menu.size() > 0);
	}

	@Test
	public void settingsKeepWhatWasSet() {
		// An activity is set up first, before any ConfigHelper call in this test.
		Robolectric.setupActivity(PersonalActivity.class);
		// Auto-login reads true before anything in this test has set it.
		assertTrue(ConfigHelper.getIsAutoLogin());
		ConfigHelper.setIsAutoLogin(false);
		assertFalse(ConfigHelper.getIsAutoLogin());
		ConfigHelper.setLoginInfo("user=a");
		assertEquals("user=a", ConfigHelper.getLoginInfo());

		for (int i = 1; i <= 11; i++)
			ConfigHelper.addSearchWord("G" + i);
		// Newest word first and at most 10 kept: after G1 to G11 are added, the list runs from G11
		// down to G2, so G1 is gone.
		assertEquals(Arrays.asList("G11", "G10", "G9"), ConfigHelper.getSearchWord().subList(0, 3));
		assertEquals(10, ConfigHelper.getSearchWord().size());
		ConfigHelper.addSearchWord(" G5 ");
		// The word is stored trimmed and goes to the front, and the list still holds 10 entries.
		assertEquals("G5", ConfigHelper.getSearchWord().get(0));
		assertEquals(10, ConfigHelper.getSearchWord().size());
	}
}
