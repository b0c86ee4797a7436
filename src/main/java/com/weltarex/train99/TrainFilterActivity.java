/*
 * Lets the user edit three filter sets: train types, departure times and arrival times. Three tab
 * buttons share one ListView adapter, and each tab swaps in its own label array and checked set.
 * Check toggles are written into whichever set thisFilterItem names. The sets come in through the
 * intent and are changed in place. On OK they are returned under the same keys with RESULT_OK.
 */
package com.weltarex.train99;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;

import com.weltarex.train99.widget.FilterTrainListAdapter;

import java.util.HashSet;

public class TrainFilterActivity extends BaseActivity {
	/**
	 * Tab identifiers stored in thisFilterItem, which picks the set that check toggles and resets
	 * rebind to.
	 */
	private final int ITEM_FILTER_TRAIN = 0;
	private final int ITEM_FILTER_FROM_TIME = 1;
	private final int ITEM_FILTER_TO_TIME = 2;
	/**
	 * Starts on the train tab to match the adapter, which bindView first builds with train types.
	 */
	private int thisFilterItem = ITEM_FILTER_TRAIN;
	/**
	 * These initial empty sets are replaced in bindView by the intent's sets; a missing extra
	 * leaves the field null.
	 */
	private HashSet<String> trainTypeHashSet = new HashSet<String>();
	private HashSet<String> fromTimeHashSet = new HashSet<String>();
	private HashSet<String> toTimeHashSet = new HashSet<String>();
	private String[] trainTypeStrings;
	private String[] filterTimeStrings;

	private ListView filterListView;
	private FilterTrainListAdapter adapter;
	private Button trainTypeButton;
	private Button fromTimeButton;
	private Button toTimeButton;
	private Button okbuButton;
	private Button restartButton;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter_train_list);

		bindView();
		setListener();
	}

	private void bindView() {
		// Element 0 of each array is the value a reset puts back into each set.
		trainTypeStrings = this.getResources().getStringArray(R.array.filter_train_type_array);
		filterTimeStrings = this.getResources().getStringArray(R.array.filter_time_array);
		filterListView = (ListView)findViewById(R.id.filter_list_view);
		
		Intent intent = getIntent();
		
		trainTypeHashSet = (HashSet<String>)intent.getSerializableExtra("trainType");
		fromTimeHashSet = (HashSet<String>)intent.getSerializableExtra("filterFromTime");
		toTimeHashSet = (HashSet<String>)intent.getSerializableExtra("filterToTime");
		
		adapter = new FilterTrainListAdapter(TrainFilterActivity.this, trainTypeStrings);
		// The adapter gets the set object itself, and later toggles modify that same set through
		// onItemCheckedListener.
		adapter.setCheckedItemArrayList(trainTypeHashSet);
		adapter.setOnItemCheckedListener(onItemCheckedListener);
		filterListView.setAdapter(adapter);
		
		trainTypeButton = (Button)findViewById(R.id.filter_train_type_bt);
		fromTimeButton = (Button)findViewById(R.id.filter_from_time_bt);
		toTimeButton = (Button)findViewById(R.id.filter_to_time_bt);
		okbuButton = (Button)findViewById(R.id.ok_btn);
		restartButton = (Button)findViewById(R.id.rs_btn);
		Button backButton=(Button)this.findViewById(R.id.back_btn);
		backButton.setOnClickListener(backClickListener);
		ImageButton homeButton=(ImageButton)this.findViewById(R.id.home_btn);
		homeButton.setOnClickListener(homeClickListener);
		
	}

	private void setListener() {
		trainTypeButton.setOnClickListener(onClickListener);
		fromTimeButton.setOnClickListener(onClickListener);
		toTimeButton.setOnClickListener(onClickListener);
		okbuButton.setOnClickListener(onClickListener);
		restartButton.setOnClickListener(onClickListener); 
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Each tab case highlights its own button, resets the other two, swaps in its labels
			// and set, refreshes the list and records the active tab.
			case R.id.filter_train_type_bt:
				trainTypeButton.setBackgroundResource(R.drawable.tab_left_on);
				trainTypeButton.setTextColor(Color.WHITE);  
				fromTimeButton.setBackgroundResource(R.drawable.tab_mid);
				fromTimeButton.setTextColor(Color.BLACK);  
				toTimeButton.setBackgroundResource(R.drawable.tab_right);
				toTimeButton.setTextColor(Color.BLACK); 
				adapter.setFilterItems(trainTypeStrings);
				adapter.setCheckedItemArrayList(trainTypeHashSet);
				adapter.notifyDataSetChanged();
				thisFilterItem = ITEM_FILTER_TRAIN;
				break;
			case R.id.filter_from_time_bt:
				trainTypeButton.setBackgroundResource(R.drawable.tab_left);
				trainTypeButton.setTextColor(Color.BLACK);
				fromTimeButton.setBackgroundResource(R.drawable.tab_mid_on);
				fromTimeButton.setTextColor(Color.WHITE);  
				toTimeButton.setBackgroundResource(R.drawable.tab_right);
				toTimeButton.setTextColor(Color.BLACK); 
				// Both time tabs share filterTimeStrings but keep separate checked sets.
				adapter.setFilterItems(filterTimeStrings);
				adapter.setCheckedItemArrayList(fromTimeHashSet);
				adapter.notifyDataSetChanged();
				thisFilterItem = ITEM_FILTER_FROM_TIME;
				break;
			case R.id.filter_to_time_bt:
				trainTypeButton.setBackgroundResource(R.drawable.tab_left);
				trainTypeButton.setTextColor(Color.BLACK);
				fromTimeButton.setBackgroundResource(R.drawable.tab_mid);
				fromTimeButton.setTextColor(Color.BLACK);  
				toTimeButton.setBackgroundResource(R.drawable.tab_right_on);
				toTimeButton.setTextColor(Color.WHITE); 
				adapter.setFilterItems(filterTimeStrings);
				adapter.setCheckedItemArrayList(toTimeHashSet);
				adapter.notifyDataSetChanged();
				thisFilterItem = ITEM_FILTER_TO_TIME;
				break;
			case R.id.rs_btn:
				// removeAll with the set itself empties it, so after a reset each set holds
				// exactly one entry, for example trainTypeHashSet becomes {trainTypeStrings[0]}.
				trainTypeHashSet.removeAll(trainTypeHashSet);
				trainTypeHashSet.add(trainTypeStrings[0]);
				fromTimeHashSet.removeAll(fromTimeHashSet);
				fromTimeHashSet.add(filterTimeStrings[0]);
				toTimeHashSet.removeAll(toTimeHashSet);
				toTimeHashSet.add(filterTimeStrings[0]);
				// Rebinds the set for the visible tab so the list shows the reset state after
				// notifyDataSetChanged.
				switch (thisFilterItem) {
				case ITEM_FILTER_TRAIN:
					adapter.setCheckedItemArrayList(trainTypeHashSet);
					break;
				case ITEM_FILTER_FROM_TIME:
					adapter.setCheckedItemArrayList(fromTimeHashSet);
					break;
				case ITEM_FILTER_TO_TIME:
					adapter.setCheckedItemArrayList(toTimeHashSet);
					break;
				}
				adapter.notifyDataSetChanged();
				break;
			case R.id.ok_btn:
				// Returns the same three set objects under the keys bindView read, so the caller
				// can read them back with the same names.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("trainType", trainTypeHashSet);
				bundle.putSerializable("filterFromTime", fromTimeHashSet);
				bundle.putSerializable("filterToTime", toTimeHashSet);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	};
	
	/**
	 * Maps one checkbox toggle onto the active tab's set. Adding a label already present or
	 * removing one that is absent leaves the HashSet unchanged.
	 */
	private FilterTrainListAdapter.OnItemCheckedListener onItemCheckedListener = new FilterTrainListAdapter.OnItemCheckedListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Set entries are the label text with surrounding whitespace removed, and those values
			// are what the result intent carries.
			String butText = buttonView.getText().toString().trim();
			if (isChecked) {
				switch (thisFilterItem) {
				case ITEM_FILTER_TRAIN:
					trainTypeHashSet.add(butText);
					break;
				case ITEM_FILTER_FROM_TIME:
					fromTimeHashSet.add(butText);
					break;
				case ITEM_FILTER_TO_TIME:
					toTimeHashSet.add(butText);
					break;
				}
			} else {
				switch (thisFilterItem) {
				case ITEM_FILTER_TRAIN:
					trainTypeHashSet.remove(butText);
					break;
				case ITEM_FILTER_FROM_TIME:
					fromTimeHashSet.remove(butText);
					break;
				case ITEM_FILTER_TO_TIME:
					toTimeHashSet.remove(butText);
					break;
				}
			}
		}
	};
	
	
}
