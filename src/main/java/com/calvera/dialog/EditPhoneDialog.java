/*
 * Dialog that asks for a phone number. On OK the trimmed input is checked against an 11-digit
 * pattern: a bad value shows a toast and leaves the dialog open, and a good one goes to the
 * listener before the dialog closes. Validation only runs when a listener is set, so without one
 * OK simply dismisses. Cancel always dismisses, and the window is widened to full width like the
 * other edit dialogs.
 */
package com.calvera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvera.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditPhoneDialog extends Dialog implements View.OnClickListener {

	TextView tv_dialogTitle;
	EditText et_dialogContent;

	String title;
	String msg;

	public EditPhoneDialog(Context context, int theme) {
		super(context, theme);
	}

	public EditPhoneDialog(Context context) {
		this(context, R.style.beautImgDialog_style);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_edit_phone);

		tv_dialogTitle = (TextView) findViewById(R.id.tv_dialogTitle);
		et_dialogContent = (EditText) findViewById(R.id.et_dialogContent);
		TextView tv_cancel = (TextView) findViewById(R.id.tv_dialogCancel);
		TextView tv_ok = (TextView) findViewById(R.id.tv_dialogOk);
		tv_cancel.setOnClickListener(this);
		tv_ok.setOnClickListener(this);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);

	}

	OnEditPhoneClickListener listener;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialogCancel:
			dismiss();
			break;
		case R.id.tv_dialogOk:
			// With no listener the input is neither read nor checked, and the dialog just closes.
			if (listener != null) {
				// Trimming lets input with surrounding spaces, such as " 13812345678 ", still pass
				// the full-string match.
				String phone = et_dialogContent.getText().toString().trim();
				// 如果不正确
				if (!isPhoneNumber(phone)) {
					Toast.makeText(getContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
					// Returning before dismiss keeps the dialog open with the typed text, so the
					// user can correct it.
					return;
				}
				listener.onEditOk(phone);
			}
			dismiss();
			break;
		}

	}

	/**
	 * 验证手机格式
	 */
	private boolean isPhoneNumber(String phone) {
		// Examples: 13812345678 matches; 12812345678 fails on the second digit; 1381234567 has
		// only ten digits and fails.
		String telRegex = "^1[34578]\\d{9}$";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。

		// The pattern is compiled again on every check; matches() requires the whole string to
		// fit, not just a part of it.
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	public void setOnEditPhoneClickListener(OnEditPhoneClickListener listener) {
		this.listener = listener;
	}

	public interface OnEditPhoneClickListener {
		void onEditOk(String phone);
	}
}
