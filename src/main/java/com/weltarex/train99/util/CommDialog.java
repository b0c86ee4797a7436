/*
 * Shows a dialog built from the comm_dialog layout, optionally replacing the text of its
 * dialog_content_text view with a message given at construction. The message is applied in
 * onCreate, after setContentView, because findViewById finds nothing before the layout is set.
 */
package com.weltarex.train99.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weltarex.train99.R;

public class CommDialog extends Dialog{
	
	Context context;
	String contentText="";
	
	public CommDialog(Context context,int theme){
		super(context, theme);
		this.context = context;
		
	}

	public CommDialog(Context context,String contentText){
		super(context);
		this.context = context;
		this.contentText = contentText;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.comm_dialog);
		
		// The theme constructor leaves contentText empty, so the layout's own text stays.
		if(!contentText.equals("")){
			TextView textView = (TextView)(this.findViewById(R.id.dialog_content_text));
			textView.setText(contentText);
		}
	}
	
	/**
	 * Dismisses the dialog; it is not attached to any view here, so a caller or subclass must set
	 * it on a button.
	 */
	protected View.OnClickListener btnCancel_ClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			CommDialog.this.dismiss();
		}
	};
}
