/*
 * Rebuilds a container with outlet rows in list order, up to 51 of them. Each horizontal row has a
 * text column (name, address, opening time and distance) and a favourite icon on the right.
 * Tapping the text column opens ToutletMapActivity for that outlet. Tapping the icon of an outlet
 * not yet marked as favourite stores it through ToutletDao and shows a toast. The row, text column
 * and icon carry the list index in tags prefixed "linear", "myToutlet" and "outlet", which the
 * listeners use to reach the matching view or list entry.
 */
package com.weltarex.train99.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.weltarex.train99.R;
import com.weltarex.train99.ToutletMapActivity;
import com.weltarex.train99.dao.ToutletDao;
import com.weltarex.train99.model.ToutletModel;
import com.weltarex.train99.util.CommonUtils;
import com.weltarex.train99.util.PubFun;

import java.util.ArrayList;

public class BuilderToutletList {

	private Activity context;
	private ArrayList<ToutletModel> ToutletList;
	private LinearLayout mainContent;

	public BuilderToutletList(Activity cxt,
			ArrayList<ToutletModel> ToutletList, int MainLinearID,
			LinearLayout mainLayout) {
		this.context = cxt;
		this.ToutletList = ToutletList;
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
		LayoutParams lpsLeft = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the text column take the leftover width, which pushes the icon to the
		// right edge; the right margin of 20dp is converted to pixels.
		lpsLeft.weight = 1;
		lpsLeft.setMargins(10, 0, 10, 0);
		LayoutParams lpsRight = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		int marginRight = CommonUtils.dip2px(context, 20);
		lpsRight.setMargins(10, 0, marginRight, 0);

		int count = ToutletList.size();

		// 标签中的 i 即列表下标，点击时据此取回对应的代售点
		for (int i = 0; i < count; i++) {

			// The break comes only after index 50, so indices 0 through 50 are drawn, 51 rows at
			// most.
			if (i > 50)
				break;

			ToutletModel outletModel = ToutletList.get(i);
			LinearLayout contentLinear = new LinearLayout(context);
			contentLinear.setLayoutParams(lps);
			contentLinear.setOrientation(LinearLayout.HORIZONTAL);
			contentLinear.setGravity(Gravity.CENTER_VERTICAL);
			contentLinear.setTag("linear" + i);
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
			text += "&nbsp;&nbsp;" + "<img src='ico_site' />"
					+ String.format("%.1f", (outletModel.getDistance() / 1000.0))
					+ "公里";
			charSequence = PubFun.getCharSequence(text, context);
			PubFun.setSytleToListTextView(txt3, charSequence, context);
			LinearLayout leftLinear = new LinearLayout(context);
			leftLinear.setLayoutParams(lpsLeft);
			leftLinear.setTag("myToutlet" + i);
			leftLinear.setOrientation(LinearLayout.VERTICAL);
			leftLinear.setGravity(Gravity.CENTER_VERTICAL);

			LinearLayout rightLinear = new LinearLayout(context);
			rightLinear.setLayoutParams(lpsRight);
			rightLinear.setOrientation(LinearLayout.HORIZONTAL);
			rightLinear.setGravity(Gravity.CENTER_VERTICAL);

			leftLinear.addView(txt1);
			leftLinear.addView(txt2);
			leftLinear.addView(txt3);
			ImageView favImg = new ImageView(context);
			// Only outlets not marked as favourite get a clickable icon; favourites show the
			// selected icon with no listener.
			if (!outletModel.isFav()) {
				favImg.setBackgroundResource(R.drawable.fav_icon_bg_selector);
				favImg.setTag("outlet" + i);
				favImg.setOnClickListener(favToutletListener);
			} else {
				favImg.setBackgroundResource(R.drawable.ico_fav_click);
			}
			rightLinear.addView(favImg);
			contentLinear.addView(leftLinear);
			contentLinear.addView(rightLinear);
			// Rows are in list order, so index 0 gets the top background and the last shown index
			// (at most 50) the bottom one. A single item gets its own background.
			if (ToutletList.size() == 1) {
				contentLinear
						.setBackgroundResource(R.drawable.pre_one_bg_selector);
			} else if (i == ToutletList.size() - 1 || i == 50) {
				contentLinear
						.setBackgroundResource(R.drawable.pre_bottom_bg_selector);
			} else if (i == 0) {
				contentLinear
						.setBackgroundResource(R.drawable.pre_top_bg_selector);
			} else {
				contentLinear
						.setBackgroundResource(R.drawable.pre_mid_bg_selector);
			}
			leftLinear.setOnClickListener(toutletItemListener);
			// The empty listener makes the row clickable, so the performClick in the item listener
			// plays the click feedback on the whole row.
			contentLinear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			mainContent.addView(contentLinear);
		}

	}

	private OnClickListener toutletItemListener = new OnClickListener() {

		@Override
		// 启动到地图打开点位详情
		public void onClick(View v) {
			// 获取当前点击响应的车站点
			String id = v.getTag().toString().replace("myToutlet", "");
			// The row holding the tapped column is found by the same index under the "linear"
			// prefix.
			LinearLayout linearItem = (LinearLayout) mainContent
					.findViewWithTag("linear" + id);
			linearItem.performClick();
			ToutletModel model = ToutletList.get(Integer.parseInt(id));
			Intent intent = new Intent(context, ToutletMapActivity.class);
			intent.putExtra("ToutletModel", model);
			context.startActivity(intent);

		}

	};

	private OnClickListener favToutletListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String id = v.getTag().toString().replace("outlet", "");
			ToutletDao dao = new ToutletDao(context);
			String msg = "收藏成功";
			ToutletModel outModel = ToutletList.get(Integer.parseInt(id));
			// The DAO is checked by outlet id first, so a second tap on the same icon, which keeps
			// its listener, reports that the outlet is already a favourite instead of adding it
			// again.
			if (dao.isFaved(outModel.getOutletId()))// 是不是已经收藏
						msg = "已经收藏了该代售点";
			else {
				// Only a successful insert switches the icon; on failure the icon stays unchanged
				// and the failure message is shown.
				if (dao.addFavOutlet(ToutletList.get(Integer.parseInt(id))))
					v.setBackgroundResource(R.drawable.ico_fav_click);
				else
					msg = "收藏失败";
			}
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}

	};

}
