/*
 * Horizontal bar that paints one drawable behind whichever child view was last passed to
 * selectTab. The drawable is stretched to that child's left and right edges and to the bar's full
 * height.
 */
package com.weltarex.train99;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 底部tab栏, move_drawable画在选中的tab下面
 */
public class MoveTab extends LinearLayout {
	private Drawable moveDrawable;
	private View selectedTab;

	public MoveTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MoveTab);
		moveDrawable = a.getDrawable(R.styleable.MoveTab_move_drawable);
		a.recycle();
		setWillNotDraw(false);
	}

	/**
	 * Passing null removes the highlight; invalidate makes the next draw place the drawable under
	 * the new tab.
	 */
	public void selectTab(View tab) {
		selectedTab = tab;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn before super.dispatchDraw so it lies beneath the tab views; getLeft and getRight
		// are relative to this layout, so the tab must be a direct child.
		if (moveDrawable != null && selectedTab != null) {
			moveDrawable.setBounds(selectedTab.getLeft(), 0, selectedTab.getRight(), getHeight());
			moveDrawable.draw(canvas);
		}
		super.dispatchDraw(canvas);
	}
}
