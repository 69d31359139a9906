/*
 * Runs a sign-in by phone number and SMS code, with no separate registration. Tapping the code
 * button checks the number, starts a 60-second countdown on mHandler and asks UserValidateBiz to
 * send the SMS. The next button sends the number, the code and two extra fields through NoPassBiz.
 * Success broadcasts the login and opens SlideMainActivity. The flags isEffective and isReg are
 * shared by the click handler, the text watcher, the countdown and both network callbacks, and
 * they gate when the code button and the submit button act.
 */
package com.calvera.setting.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.AppActivity;
import com.calvera.bean.SignField;
import com.calvera.common.ToastUser;
import com.calvera.filter.AccountUtil;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.mall.ui.SlideMainActivity;
import com.calvera.setting.http.NoPassBiz;
import com.calvera.setting.http.UserValidateBiz;
import com.calvera.widget.ClearEditText;
import com.cydavio.library.activity.BaseUtils;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;

public class NoRegLoginActivity extends AppActivity {

	private TextView getvcodeTv;
	private ClearEditText phoneEt, loginPwdEt;

	private String mMobile;
	private String vCode;

	private Dialog mProgressdialog;

	/**
	 * True while a submit may be sent. login clears it once a request goes out, the failure
	 * callback sets it again, and success leaves it false.
	 */
	private boolean isReg;
	/**
	 * True when a tap on the code button is acted on. getTelVcode clears it before it checks the
	 * number, so a blank or rejected number also keeps taps ignored until the phone text changes
	 * or the countdown ends.
	 */
	private boolean isEffective;
	/**
	 * Seconds left in the resend countdown, set to 60 by getTelVcode and decremented once per run
	 * of runnable.
	 */
	private int timeCount;
	private Handler mHandler;
	
	private NoPassBiz noPassBiz;
	private UserValidateBiz userValidateBiz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_reg_login);

		initializationData();
	}

	@Override
	protected void initViews() {

		getvcodeTv = (TextView) findView(R.id.getvcode_tv);
		phoneEt = (ClearEditText) findView(R.id.phone_et);
		loginPwdEt = (ClearEditText) findView(R.id.login_pwd_et);
		phoneEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit of the number while the button is locked puts the button back and stops
				// the countdown, so a code can be asked for at once for the new number.
				if (!isEffective) {
					initVcode();
					mHandler.removeCallbacks(runnable);
				}
				isEffective = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		getvcodeTv.setOnClickListener(onClickListener);
		findViewById(R.id.tv_back).setOnClickListener(onClickListener);
		findViewById(R.id.next_btn).setOnClickListener(onClickListener);

	}

	/**
	 * Sets both flags to allow the first code request and the first submit, and creates the
	 * Handler that the text watcher, the countdown and onDestroy all use.
	 */
	@Override
	protected void reload() {
		isReg = true;
		isEffective = true;
		mHandler = new Handler();
		
	}

	/**
	 * 隐藏软键盘并显示进度对话框
	 */
	private void createLoginProgressDialog() {
		if (getCurrentFocus() != null) {
			InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		// 创建Progress View
		if (mProgressdialog == null) {
			mProgressdialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			View dialogView = ResourceHelper.loadLayout(this, R.layout.progress_dialog_view);
			mProgressdialog.setContentView(dialogView);
		}
		mProgressdialog.show();
	}

	private void initVcode() {
		getvcodeTv.setClickable(true);
		getvcodeTv.setText(R.string.reget_tel_code);
		getvcodeTv.setBackgroundResource(R.drawable.green_two_btn);
		getvcodeTv.setTextColor(getResources().getColor(R.color.white));
	}

	private void login() {
		// The number is trimmed but the code is read as typed, so spaces in the code field count
		// as content.
		mMobile = phoneEt.getText().toString().trim();
		if (TextUtils.isEmpty(mMobile)) {
			ToastUser.showToast(R.string.phone_blank_warn);
		} else {
			vCode = loginPwdEt.getText().toString();
			if (TextUtils.isEmpty(vCode)) {
				ToastUser.showToast(R.string.tel_vcode_blank);
			} else {
				register();
				// Cleared after the request is sent so that repeated taps on next are ignored
				// until onRegisterFail sets isReg to true again.
				isReg = false;
			}
		}
	}

	private void dissMissDialog() {
		if (Helper.isNotNull(mProgressdialog)) {
			mProgressdialog.dismiss();
		}
	}

	private void register() {
		if (Helper.isNull(noPassBiz)) {
			noPassBiz = new NoPassBiz(getApplicationContext(), noPassListener);
		}
		noPassBiz.request(mMobile, vCode, modifyData());

		createLoginProgressDialog();
	}
	
	/**
	 * 注册提交收集数据
	 */
	protected ArrayList<SignField> modifyData() {
		ArrayList<SignField> beans = new ArrayList<SignField>();
		SignField bean = new SignField();
		bean.id = "16";
		bean.value = UmengRegistrar.getRegistrationId(getApplicationContext());
		beans.add(bean);
		bean = new SignField();
		bean.id = "17";
		bean.value = 2;
		beans.add(bean);
		return beans;
	}
	
	private NoPassBiz.NoPassListener noPassListener = new NoPassBiz.NoPassListener() {

		@Override
		public void onRegisterSuccess() {
			dissMissDialog();
			Intent intent = new Intent("com.calvera.login");
			intent.putExtra("data", 2);
			sendBroadcast(intent);
			BaseUtils.sendBroadcast(NoRegLoginActivity.this, 2);

			// 跳转
			Intent slidingIntent = new Intent(NoRegLoginActivity.this, SlideMainActivity.class);
			startActivity(slidingIntent);
		}

		@Override
		public void onRegisterFail(String msg, int responseCode) {
			ToastUser.showToast(msg);
			dissMissDialog();
			isReg = true;
		}

	};

	/**
	 * Reposts itself every second until timeCount reaches 0. From 60, the first run shows 59, and
	 * the sixtieth run shows 0, restores the button and re-enables requests.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			timeCount--;
			getvcodeTv.setText(getString(R.string.reget_tel_code_count, timeCount));
			if (0 == timeCount) {
				initVcode();
				isEffective = true;
			} else {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	private void getTelVcode() {
		if (isEffective) {
			isEffective = false;
			String mobile = phoneEt.getText().toString();
			if (TextUtils.isEmpty(mobile)) {
				ToastUser.showToast(R.string.phone_blank_warn);
			} else if (!AccountUtil.isTel(mobile)) {
				ToastUser.showToast(R.string.phone_wrong_warn);
			} else {
				// The countdown starts before the SMS request is made; onResponeFail cancels it if
				// the request fails.
				timeCount = 60;
				getvcodeTv.setClickable(false);
				getvcodeTv.setText(getString(R.string.reget_tel_code_count, "" + timeCount));
				getvcodeTv.setBackgroundResource(R.drawable.shap_telcode_disable_bg);
				getvcodeTv.setTextColor(getResources().getColor(R.color.white));
				mHandler.postDelayed(runnable, 1000);

				userValidate(mobile);
			}
		}
	}

	/**
	 * 获取注册手机验证码
	 */
	private void userValidate(String phone) {
		if (Helper.isNull(userValidateBiz)) {
			userValidateBiz = new UserValidateBiz(getApplicationContext(), new UserValidateBiz.UserValidateListener() {
				@Override
				public void onResponeOk() {
					ToastUser.showToast("短信验证码已发送至：" + phoneEt.getText().toString().trim());
				}

				@Override
				public void onResponeFail(String msg, int responseCode) {
					// On failure the countdown is stopped and the button is restored at once, so
					// the user can retry without waiting.
					mHandler.removeCallbacks(runnable);
					isEffective = true;
					initVcode();
					ToastUser.showToast(msg);
				}
				
			});
		}
		// The validator is built once with its listener and reused for every later request.
		userValidateBiz.requestCollect(phone,2);
	}

	/**
	 * 监听
	 */

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:
				doBack(-1, null);
				break;
			case R.id.getvcode_tv:
				getTelVcode();
				break;
			case R.id.next_btn:
				// Ignores taps while a submit is outstanding or after a successful one.
				if (isReg) {
					login();
				}
				break;
			}

		}
	};

	@Override
	protected void onDestroy() {
		// Removes pending ticks so that runnable does not touch views after the activity is
		// destroyed; mHandler can be null only if reload never ran.
		if (mHandler != null) {
			mHandler.removeCallbacks(runnable);
		}
		super.onDestroy();
	}

	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		finish();
	}

}
