/*
 * Confirmation dialog with a title and cancel and OK text views. setTitle only stores the text,
 * and onCreate reads it once while building the content, so the title must be set before the first
 * show. OK calls the removal listener and then dismisses, cancel only dismisses, and the window is
 * stretched to full width.
 */
package com.calvera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvera.R;

public class EditCancelDialog extends Dialog implements View.OnClickListener{

	TextView tv_dialogTitle;

	/**
	 * Read only in onCreate, so changing it after the dialog has first been shown does not update
	 * the visible title.
	 */
	String title;
	
	public EditCancelDialog(Context context, int theme) {
		super(context, theme);
	}

	public EditCancelDialog(Context context) {
		this(context, R.style.beautImgDialog_style);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edittext_cancel_dialog);
		
		tv_dialogTitle=(TextView) findViewById(R.id.tv_dialogTitle);
		TextView tv_cancel=(TextView) findViewById(R.id.tv_dialogCancel);
		TextView tv_ok=(TextView) findViewById(R.id.tv_dialogOk);
		tv_cancel.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		// With no stored title the layout's own title text is kept.
		if(title != null){
			tv_dialogTitle.setText(title);
		}
		
		// Applied after setContentView so the window spans the screen width and wraps its height.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);

	}
	
	public EditCancelDialog setTitle(String title){
		this.title=title;
		return this;
	}

	
	OnRemoveClickListener listener;
	
	public void setOnRemoveClickListener(OnRemoveClickListener listener){
		this.listener=listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_dialogCancel:
				dismiss();
				break;
			case R.id.tv_dialogOk:
				// The listener runs before dismiss, and OK still closes the dialog when no
				// listener is set.
				if(listener!=null)	listener.onRemove();
				dismiss();
				break;
		}
	}

	public interface OnRemoveClickListener{
		void onRemove();
	}
}
