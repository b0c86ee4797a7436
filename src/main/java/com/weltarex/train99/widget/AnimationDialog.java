/*
 * Builds a loading dialog with the dialog style, whose content is the inflated progress layout.
 * Its image shows the animal_pro drawable, which is started as a frame animation. The caller shows
 * and dismisses the returned Dialog.
 */
package com.weltarex.train99.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.weltarex.train99.R;

public class AnimationDialog {
	/**
	 * 构造一个加载框
	 * 
	 * @param context
	 *            申明调用的Activity
	 * @return 加载框 类型{Dialog}
	 */
	public static Dialog buildDialog(Context context) {

		Dialog pro_dialog = new Dialog(context, R.style.dialog);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.progress, null);
		final ImageView iv = (ImageView) v.findViewById(R.id.animal_img);
		iv.setImageResource(R.drawable.animal_pro);

		// Starting is deferred through the view's post queue instead of happening inline. The cast
		// requires animal_pro to resolve to an AnimationDrawable, otherwise it throws
		// ClassCastException.
		iv.post(new Runnable() {
			@Override
			public void run() {
				AnimationDrawable animationDrawable = (AnimationDrawable) iv
						.getDrawable();
				animationDrawable.start();
			}
		});

		pro_dialog.setContentView(v);

		return pro_dialog;
	}
}
