/*
 * Shows a two-button confirmation dialog and reports the OK button to an OnRemoveClickListener.
 * setTitle and setMessage only store strings, and onCreate copies them into the views, so they
 * take effect only if called before the dialog is first shown. Both return the dialog, so the
 * calls can be chained.
 */
package com.calvera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvera.R;

/**
 *移除美图对话框
 *
 */
public class BeautRemoveDialog extends Dialog implements android.view.View.OnClickListener {

	TextView tv_dialogTitle;
	TextView tv_dialogContent;
	String title,msg;
	OnRemoveClickListener listener;
	public BeautRemoveDialog(Context context, int theme) {
		super(context, theme);
	}
	public BeautRemoveDialog(Context context) {
		super(context, R.style.beautImgDialog_style);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_remove_beautimg);
		tv_dialogTitle = (TextView) findViewById(R.id.tv_dialogTitle);
		tv_dialogContent = (TextView) findViewById(R.id.tv_dialogContent);
		TextView tv_cancel = (TextView) findViewById(R.id.tv_dialogCancel);
		TextView tv_ok = (TextView) findViewById(R.id.tv_dialogOk);
		tv_cancel.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		
		// A null title or message leaves the layout's own text in place.
		if (title!=null) {
			tv_dialogTitle.setText(title);
		}
		if (msg!=null) {
			tv_dialogContent.setText(msg);
		}
		// Stretches the window to the full screen width while its height follows the content.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height =  WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
	}
	
	public void setOnRemoveClickListener(OnRemoveClickListener listener){
		this.listener=listener;
	}
	
	public BeautRemoveDialog setTitle(String title){
		this.title=title;
		return this;
	}
	public BeautRemoveDialog setMessage(String msg){
		this.msg=msg;
		return this;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialogCancel:
			this.dismiss();
			break;
		case R.id.tv_dialogOk:
			// The listener is optional; OK runs it first and then closes the dialog, while cancel
			// only closes it.
			if (listener!=null) {
				listener.onRemove();
			}
			this.dismiss();
			break;
		}
	
	}
	public interface OnRemoveClickListener{
		void onRemove();
	}
}
