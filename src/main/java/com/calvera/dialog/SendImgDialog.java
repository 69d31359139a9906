/*
 * A confirmation dialog that shows a stored message as its title and fires a remove callback when
 * the positive button is tapped. The caller calls setMessage and setOnRemoveClickListener, and
 * then shows the dialog. onCreate inflates the layout, applies the message and stretches the
 * window to full width. It also has a helper that decodes a local image file into a Bitmap.
 */
package com.calvera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.lib.help.Helper;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 发送图片确认的 dialog
 */
public class SendImgDialog extends Dialog implements View.OnClickListener {

	public SendImgDialog(Context context, int theme) {
		super(context, theme);
	}

	public SendImgDialog(Context context) {
		super(context, R.style.beautImgDialog_style);
	}
	/**
	 * Read only in onCreate, so setMessage must be called before the dialog is first shown; later
	 * calls do not change the title view.
	 */
	String msg;
	TextView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sendimg);
		iv = (TextView) findViewById(R.id.tv_dialogTitle);
		Button tv_cancel = (Button) findViewById(R.id.NativeButton);
		Button tv_ok = (Button) findViewById(R.id.positiveButton);
		tv_cancel.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		// A null or empty message leaves the layout's default title text in place.
		if (Helper.isNotEmpty(msg)) {
			iv.setText(msg);
		}
		// The width is set after setContentView, and the changed attributes must be handed back
		// through setAttributes to take effect.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
	}

	/**
	 * 消除事件监听器
	 */
	public interface OnRemoveClickListener {
		public void onRemove();
	}

	OnRemoveClickListener listener;

	public void setOnRemoveClickListener(OnRemoveClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置显示的提示信息
	 * @param msg
	 */
	public SendImgDialog setMessage(String msg) {
		this.msg = msg;
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The listener runs before dismiss; with no listener set, the positive button only closes
		// the dialog.
		case R.id.positiveButton:
			if (listener != null) {
				listener.onRemove();
			}
			dismiss();
			break;

		case R.id.NativeButton:
			dismiss();
			break;
		}
	}

	/**
	 * Opens the path as a file stream and decodes it; if the file cannot be opened, the error is
	 * printed and null is returned.
	 */
	public Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			// 打开手机本地文件
			FileInputStream fis = new FileInputStream(url);
			// 将输入流的参数解析成一个位图图片
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
