/*
 * Rebuilds a container with one vertical row per outlet, walking ToutletList from its last item
 * backwards. Each row holds the name with an icon, the address, and the opening time with distance
 * in kilometres, all styled through PubFun. Tapping a row opens ToutletMapActivity for that
 * outlet. The outlet is found again through the index stored in the row tag, so ToutletList must
 * not be reordered between Builder and the clicks.
 */
package com.weltarex.train99.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.weltarex.train99.R;
import com.weltarex.train99.ToutletMapActivity;
import com.weltarex.train99.model.ToutletModel;
import com.weltarex.train99.util.PubFun;

import java.util.ArrayList;

public class BuilderMyToutletList {

	private Activity context;
	private ArrayList<ToutletModel> ToutletList;
	private LinearLayout mainContent;

	public BuilderMyToutletList(Activity cxt,
			ArrayList<ToutletModel> ToutletList, int MainLinearID,
			LinearLayout mainLayout) {
		this.context = cxt;
		this.ToutletList = ToutletList;
		// An ID of 0 means the caller passes the container directly; otherwise it is looked up in
		// the activity's current layout.
		if (MainLinearID == 0) {
			this.mainContent = mainLayout;
		} else {
			this.mainContent = (LinearLayout) cxt.findViewById(MainLinearID);
		}
	}

	public void Builder() {
		if (mainContent != null) {
			mainContent.removeAllViews();
		}

		LayoutParams lps = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		int count = ToutletList.size();
		// 从最后一项起倒序输出，最多 50 项；标签中的 i 即列表下标
		for (int i = count - 1; i >= 0; i--) {
			// count - i is the number of rows including this one, e.g. with 60 items i runs from
			// 59 to 10 (50 rows) and stops at i = 9.
			if (count - i > 50)
				break;
			ToutletModel outletModel = ToutletList.get(i);
			LinearLayout contentLinear = new LinearLayout(context);
			contentLinear.setLayoutParams(lps);
			contentLinear.setOrientation(LinearLayout.VERTICAL);
			contentLinear.setGravity(Gravity.CENTER_VERTICAL);
			// The list index in the tag is how the click listener finds this row's outlet again.
			contentLinear.setTag("myToutlet" + i);
			TextView txt1 = new TextView(context);
			String text = "<img src='ico_dsd' />  "
					+ outletModel.getOutletName();
			CharSequence charSequence = PubFun.getCharSequence(text, context);
			PubFun.setSytleToListTextView(txt1, charSequence, context);
			TextView txt2 = new TextView(context);
			text = "地址:" + outletModel.getOutletAddress();
			PubFun.setSytleToListTextView(txt2, text, context);
			TextView txt3 = new TextView(context);
			text = "售票时间:" + outletModel.getOutletOpenTime() + "        ";
			text += "&nbsp;&nbsp;&nbsp;&nbsp;       "
					+ "<img src='ico_site' /> "+"距离"+String.format("%.1f", (outletModel.getDistance()/1000.0))+"公里"; 
			charSequence = PubFun.getCharSequence(text, context);
			PubFun.setSytleToListTextView(txt3, charSequence, context);
			contentLinear.addView(txt1);
			contentLinear.addView(txt2);
			contentLinear.addView(txt3);
			
			// Because rows are added in reverse, the highest index is drawn first and gets the top
			// background, while index 0 gets the bottom one.
			if (ToutletList.size() == 1) {
				contentLinear
						.setBackgroundResource(R.drawable.list_one_bg_selector);
			} else if (i == 0) {
				contentLinear
						.setBackgroundResource(R.drawable.list_bottom_bg_selector);
			} else if(i == ToutletList.size()-1){
				contentLinear
						.setBackgroundResource(R.drawable.list_top_bg_selector);
			} else{
				contentLinear
						.setBackgroundResource(R.drawable.list_mid_bg_selector);
			}
			contentLinear.setOnClickListener(toutletItemListener);
			mainContent.addView(contentLinear);
		}
	}

	private OnClickListener toutletItemListener = new OnClickListener() {

		@Override
		// 启动到地图打开点位详情
		public void onClick(View v) {
			// 获取当前点击响应的车站点
			String id = v.getTag().toString().replace("myToutlet", "");
			// Removing the prefix leaves the list index, e.g. tag "myToutlet7" gives item 7.
			ToutletModel model = ToutletList.get(Integer.parseInt(id));
			Intent intent = new Intent(context, ToutletMapActivity.class);
			intent.putExtra("ToutletModel", model);
			context.startActivity(intent);

		}

	};

}
