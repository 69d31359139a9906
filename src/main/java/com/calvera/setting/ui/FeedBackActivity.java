/*
 * Collects feedback text and an optional contact phone, validates them in commit, and sends them
 * through one lazily created FeedBackRequest that is reused on retry. The confirm button stays
 * disabled while a request is in flight. The listener closes the screen on success, and on failure
 * re-enables the button and shows the server's message. Both the back view and the back key just
 * finish the Activity.
 */
package com.calvera.setting.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.AppActivity;
import com.calvera.app.App;
import com.calvera.bean.User;
import com.calvera.common.ToastUser;
import com.calvera.filter.AccountUtil;
import com.calvera.lib.help.Helper;
import com.calvera.setting.http.FeedBackRequest;
import com.calvera.widget.ClearEditText;

/**
 * 意见反馈：填写反馈内容和（可选的）联系电话，提交到 /user/feedback。
 * 成功后提示并关闭，失败时提示服务器给出的原因并可再次提交。
 */
public class FeedBackActivity extends AppActivity {

	private EditText mContentEt;
	private ClearEditText mPhoneEt;
	private View mCommitBtn;
	private FeedBackRequest mFeedBackRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initializationData();
	}

	@Override
	protected void initViews() {
		findViewById(R.id.tv_back).setOnClickListener(onClickListener);
		((TextView) findView(R.id.tv_title)).setText(R.string.text_user);
		mContentEt = findView(R.id.et_content);
		mPhoneEt = findView(R.id.cet_phone);
		mCommitBtn = findView(R.id.btn_confirm);
		mCommitBtn.setOnClickListener(onClickListener);
	}

	@Override
	protected void reload() {
		// A signed-in user's phone is filled in as the contact number; it can still be changed.
		User user = App.getInstance().getUser_2();
		// The phone is applied only when non-empty, so for guests or users without a number the
		// field stays as it was.
		if (Helper.isNotNull(user) && Helper.isNotEmpty(user.mobile_phone)) {
			mPhoneEt.setText(user.mobile_phone);
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_back:
					// Passes -1 and null because no key event applies to a click; doBack ignores
					// both.
					doBack(-1, null);
					break;
				case R.id.btn_confirm:
					commit();
					break;
			}
		}
	};

	private void commit() {
		// Both fields are trimmed, so whitespace-only content counts as empty and the phone check
		// sees no padding.
		String content = mContentEt.getText().toString().trim();
		String phone = mPhoneEt.getText().toString().trim();
		if (Helper.isEmpty(content)) {
			ToastUser.showToast(R.string.text_feedback_content_empty);
		} else if (Helper.isNotEmpty(phone) && !AccountUtil.isTel(phone)) {
			ToastUser.showToast(R.string.phone_wrong_warn);
		} else {
			if (Helper.isNull(mFeedBackRequest)) {
				// Created once and kept, so every retry goes through the same request object and
				// listener.
				mFeedBackRequest = new FeedBackRequest(onFeedBackListener);
			}
			// Disabled until the reply, so one tap sends one feedback.
			mCommitBtn.setEnabled(false);
			mFeedBackRequest.request(content, phone);
		}
	}

	private FeedBackRequest.OnFeedBackListener onFeedBackListener = new FeedBackRequest.OnFeedBackListener() {
		@Override
		public void onResponeOk() {
			ToastUser.showToast(R.string.text_feedback_succ);
			finish();
		}

		@Override
		public void onResponeFail(String error, int failId) {
			// Re-enabling here lets the user correct the input and submit again.
			mCommitBtn.setEnabled(true);
			ToastUser.showToast(error);
		}
	};

	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		// Finishes immediately, discarding any typed text without asking.
		finish();
	}
}
