/*
 * Draggable layout meant to sit in its own window. A move gesture is taken away from the children
 * and turned into a new window position through the shared params.
 */
package com.weltarex.train99.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 重拨时浮在屏幕上的停止按钮, 可以拖动
 */
public class StopLinearLayout extends LinearLayout {
	// 状态栏高度, 拖动时从屏幕坐标中减去
	public static int TOOL_BAR_HIGH = 0;
	/**
	 * Shared by every instance. The view must already have been added to the window manager,
	 * because updateViewLayout only moves a view that is attached.
	 */
	public static WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	private float startX, startY;

	public StopLinearLayout(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startX = event.getX();
			startY = event.getY();
		}
		// Taps still reach the children; once a move starts, the events go to onTouchEvent.
		return event.getAction() == MotionEvent.ACTION_MOVE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// LEFT|TOP makes x and y offsets from the top-left corner of the screen.
			params.gravity = android.view.Gravity.LEFT | android.view.Gravity.TOP;
			// The new origin is the pointer's screen position minus the point where the view was
			// grabbed: raw (300, 500), grab (20, 10) and a TOOL_BAR_HIGH of 50 give x 280 and y
			// 440.
			params.x = (int) (event.getRawX() - startX);
			params.y = (int) (event.getRawY() - startY - TOOL_BAR_HIGH);
			WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			wm.updateViewLayout(this, params);
		}
		return true;
	}
}
