package com.weltarex.train99;

/**
 * MainActivity的首页, 与TableActivity的第一个tab相同.
 */
public class HomeActivity extends StationToStationActivity {
}
