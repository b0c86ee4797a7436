/*
 * Shows a date picker preset to the Calendar passed in the "selected" extra. The first change the
 * user makes is returned to the caller with RESULT_OK, and the screen then closes.
 */
package com.weltarex.train99;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 选择出发日期, 选中的日期以StationToStationActivity.DATE_CHANGE_RESULT_KEY_STRING返回
 */
public class DateWidget extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_weight);

		// The caller must put a Calendar under "selected"; its year, month and day seed the
		// picker.
		Calendar selected = (Calendar) getIntent().getSerializableExtra("selected");
		DatePicker picker = (DatePicker) findViewById(R.id.date_picker);
		picker.init(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH),
				selected.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
					public void onDateChanged(DatePicker view, int year, int month, int day) {
						// Starts from the current moment and overwrites only year, month and day,
						// so the hour and minute in the result are those of the pick; the month
						// stays zero-based as DatePicker delivers it.
						Calendar picked = Calendar.getInstance();
						picked.set(year, month, day);
						Intent data = new Intent();
						data.putExtra(StationToStationActivity.DATE_CHANGE_RESULT_KEY_STRING, picked);
						setResult(RESULT_OK, data);
						finish();
					}
				});
	}
}
