/*
 * Binds a phone number to the account and then sets a login password. Tapping the code button
 * checks the number, starts a 60-second countdown on the button and asks UserValidateBiz to send
 * an SMS code. Next checks the fields in order, then ModifyUserInfoBiz submits the number with the
 * code. Only after that succeeds does SetPasswordBiz send the password, and password success opens
 * SlideMainActivity. onCreate stores IS_BIND_PHONE in DaoSharedPreferences, and only a successful
 * bind clears it. The countdown state timeCount is shared by startTimer, the timer's callbacks and
 * initVcode.
 */
package com.calvera.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.AppActivity;
import com.calvera.app.App;
import com.calvera.bean.SignField;
import com.calvera.bean.User;
import com.calvera.bean.resp.JumpNoticeBeanResp;
import com.calvera.common.ToastUser;
import com.calvera.db.DaoSharedPreferences;
import com.calvera.filter.AccountUtil;
import com.calvera.lib.help.Helper;
import com.calvera.mall.ui.SlideMainActivity;
import com.calvera.setting.http.ModifyUserInfoBiz;
import com.calvera.setting.http.SetPasswordBiz;
import com.calvera.setting.http.UserValidateBiz;
import com.calvera.widget.ClearEditText;

import java.util.ArrayList;

public class MobilePhoneBindActivity extends AppActivity {
	public static final String IS_BIND_PHONE = "is_bind_phone";
	/**
	 * Its value matches the extra key MobilePhoneBindSuccessActivity puts when it opens this
	 * screen.
	 */
	public static final String IS_BIND_SUCC = "isMobilePhoneBindSuccess";
	public static final String IS_LOGIN = "is_login";
	public static final String MOBILE = "mobile";
	/* 输入新的手机号码*/
	private ClearEditText phoneBindEt;
	/* 输入验证码*/
	private ClearEditText phonebindTelvcodeEt;
	/* 获取验证码*/
	private TextView getvcodeTv;
	/* 输入登录密码*/
	private ClearEditText phonePwdEt;
	/* 再次输入登录密码*/
	private ClearEditText rePhonebindPwdEt;
	/* 显示密码*/
	private ImageView ivPwt;
	/* 是否显示密码*/
	private boolean isChecked;
	/**
	 * Seconds left on the code button: 60 at start, one less per tick, reset to 0 by initVcode.
	 */
	private int timeCount;
	/**
	 * Captured by resetPwdNext and read later by the asynchronous callbacks: mMobile when the bind
	 * succeeds, mPwd when the password request is sent.
	 */
	private String mMobile, vCode, mPwd;
	private ModifyUserInfoBiz modifyUserInfoBiz;
	private UserValidateBiz userValidateBiz;
	private MyCountDownTimer myCountDownTimer;
	private int redStar;

	// 监听器
	private View.OnClickListener onclicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_phonebind_back:// 返回
				doBack(RESULT_OK, null);
				break;
			case R.id.phone_getvcode_tv:// 获取验证码
				getTelVcode();
				break;
			case R.id.xianshi_pwt_tv:// 显示密码
				// reload sets isChecked true, so the first tap makes both password fields visible.
				if (isChecked) {
					rePhonebindPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					phonePwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					ivPwt.setSelected(true);
				} else {
					rePhonebindPwdEt.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					phonePwdEt.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					ivPwt.setSelected(false);
				}
				isChecked = !isChecked;
				// Changing the input type can move the cursor, so both fields put it back at the
				// end of the text.
				rePhonebindPwdEt.setSelection(rePhonebindPwdEt.getText()
						.toString().length());
				phonePwdEt.setSelection(phonePwdEt.getText().toString()
						.length());
				break;
			case R.id.phonebind_next_btn:// 下一步

				resetPwdNext();

				break;
			}
		}
	};

	/**
	 * An empty number is reported before a malformed one. The timer starts before the request so
	 * the button is disabled at once; a failed request undoes this.
	 */
	private void getTelVcode() {
		String phone = phoneBindEt.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUser.showToast(getString(R.string.phone_blank_warn));
		} else {
			if (!AccountUtil.isTel(phone)) {
				ToastUser.showToast(getString(R.string.phone_wrong_warn));
			} else {
				startTimer();
				userValidate(phone);
			}
		}
	}

	private void userValidate(String phone) {
		if (Helper.isNull(userValidateBiz)) {
			userValidateBiz = new UserValidateBiz(getApplicationContext(),
					new UserValidateBiz.UserValidateListener() {
						
						@Override
						public void onResponeOk() {
							ToastUser.showToast("短信验证码已发送至："
									+phoneBindEt.getText().toString().trim());
						}
						
						@Override
						public void onResponeFail(String msg,int responseCode) {
							// On failure the countdown is stopped and the button is re-enabled, so
							// the user can retry at once.
							if(Helper.isNotNull(myCountDownTimer)){
								myCountDownTimer.cancel();
								myCountDownTimer = null;
							}
							initVcode();
							ToastUser.showToast(msg);
						}
					});
		}
		// The biz is created once and reused for every send.
		userValidateBiz.requestCollect(phone, 3);
	}

	/**
	 * Restores the button to its clickable re-get state and sets the countdown to 0.
	 */
	private void initVcode() {
		if (Helper.isNotNull(getvcodeTv)) {
			timeCount = 0;
			getvcodeTv.setClickable(true);
			getvcodeTv.setText(getString(R.string.reget_tel_code));
			getvcodeTv.setBackgroundResource(R.drawable.green_btn);
			getvcodeTv.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * Checks stop at the first problem with its own toast. For example, a number with an empty
	 * code shows tel_vcode_blank and goes no further.
	 */
	private void resetPwdNext() {
		mMobile = phoneBindEt.getText().toString();

		if (TextUtils.isEmpty(mMobile)) {
			ToastUser.showToast(getString(R.string.phone_blank_warn));
		} else {
			vCode = phonebindTelvcodeEt.getText().toString();
			if (TextUtils.isEmpty(vCode)) {
				ToastUser.showToast(getString(R.string.tel_vcode_blank));
			} else {
				mPwd = phonePwdEt.getText().toString();
				if (TextUtils.isEmpty(mPwd)) {
					ToastUser.showToast(getString(R.string.pwd_hint));
				} else {
					String phonePwdAgain = rePhonebindPwdEt.getText().toString();
					if (TextUtils.isEmpty(phonePwdAgain)) {
						ToastUser
								.showToast(getString(R.string.loginpwd_again_blank_warn));
					} else {
						if (!mPwd.equals(phonePwdAgain)) {
							ToastUser
									.showToast(getString(R.string.loginpwd_again_not_equal));
						} else {
							isPhoneBind();
						}
					}
				}
			}
		}
	}

	private void isPhoneBind() {
		// The request carries one SignField holding the new number under id "5", plus the SMS
		// code.
		ArrayList<SignField> signFields = new ArrayList<SignField>();
		SignField thirdLogin = new SignField();
		thirdLogin.id = "5";
		thirdLogin.value = mMobile;
		signFields.add(thirdLogin);
		// A new biz is built on every attempt, unlike the lazily cached validation biz.
		modifyUserInfoBiz = new ModifyUserInfoBiz(MobilePhoneBindActivity.this,
				new ModifyUserInfoBiz.OnListener() {

					@Override
					public void onResponeOk(JumpNoticeBeanResp jumpNoticeBeanResp) {
						// Clears the marker set in onCreate, then stores the new number on the
						// cached user.
						DaoSharedPreferences.getInstance().setBindPhone("");
						User user = App.getInstance().getUser_2();
						user.mobile_phone = mMobile;
						App.getInstance().setUser(user);
						// The password is sent only after the bind succeeds, so a failed bind
						// never changes the password.
						retSetPwd();
						if(Helper.isNotNull(jumpNoticeBeanResp) && Helper.isNotEmpty(jumpNoticeBeanResp.jump_url)){
							// The local "get_red" broadcast goes out only when the response has a
							// non-empty jump_url.
							Intent intent = new Intent("get_red");
							intent.putExtra("jump_url", jumpNoticeBeanResp.jump_url);
							intent.putExtra("desplay_url", jumpNoticeBeanResp.desplay_url);
							LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
						}
						
					}

					@Override
					public void onResponeFail(String msg,int responseCode) {
						ToastUser.showToast(msg);
					}
				});
		modifyUserInfoBiz.request(signFields, vCode);
	}

	private void retSetPwd() {
		SetPasswordBiz setPasswordBiz = new SetPasswordBiz(this,
				new SetPasswordBiz.OnSetPwdListener() {
					
					@Override
					public void onSuccess() {
						Intent inte = new Intent(
								MobilePhoneBindActivity.this,
								SlideMainActivity.class);
						// The static CATEGORY is set before the launch so SlideMainActivity sees
						// it; this activity is not finished here.
						SlideMainActivity.CATEGORY = 2;
						startActivity(inte);
					}

					@Override
					public void onFail(String msg,int responseCode) {
						ToastUser.showToast(msg);
					}
				});
		setPasswordBiz.request(mPwd);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobilephonebind);
		initializationData();
		// Runs after initializationData and marks that a phone bind is in progress.
		DaoSharedPreferences.getInstance().setBindPhone(IS_BIND_PHONE);

	}
	
	@Override
	protected void getParams_2() {
		Intent intent = getIntent();
		if (Helper.isNotNull(intent)
				&& intent
				.hasExtra("extra:red_star")) {
			// Defaults to 0 when the extra is absent.
			redStar = intent.getIntExtra(
					"extra:red_star", 0);
		}
	}

	@Override
	protected void initViews() {
		phoneBindEt = (ClearEditText) findView(R.id.phonebind_et);
		phonebindTelvcodeEt = (ClearEditText) findView(R.id.phonebind_telvcode_et);
		getvcodeTv = (TextView) findView(R.id.phone_getvcode_tv);
		phonePwdEt = (ClearEditText) findView(R.id.phonebind_pwd_et);
		rePhonebindPwdEt = (ClearEditText) findView(R.id.re_phonebind_pwd_et);
		ivPwt = (ImageView) findView(R.id.xianshi_pwt_tv);
		// 获取短信验证
		getvcodeTv.setOnClickListener(onclicklistener);
		// 显示密码
		ivPwt.setOnClickListener(onclicklistener);
		// 下一步
		findViewById(R.id.phonebind_next_btn).setOnClickListener(onclicklistener);
		//返回
		findViewById(R.id.tv_phonebind_back).setOnClickListener(onclicklistener);
	}

	@Override
	protected void reload() {
		// Sets the state the password toggle starts from.
		isChecked = true;//首次点击时显示密码
	}

	/** 开启计时 */
	private void startTimer() {
		if (Helper.isNotNull(getvcodeTv)) {
			// The label shows 60 and the timer runs 60000 ms with 1000 ms ticks. Any earlier timer
			// is cancelled first, so only one ever updates the button.
			timeCount = 60;
			getvcodeTv.setClickable(false);
			getvcodeTv.setText(getString(R.string.text_mall_countdown,
					timeCount));
			getvcodeTv.setBackgroundResource(R.drawable.shap_telcode_disable_bg);
			getvcodeTv.setTextColor(getResources().getColor(R.color.white));
			if (Helper.isNotNull(myCountDownTimer)) { myCountDownTimer.cancel(); }
			myCountDownTimer = new MyCountDownTimer(timeCount*1000, 1000);
			myCountDownTimer.start();
		}
	}

	private class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			initVcode();
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Ticks decrement the counter, so the first tick shows "59s". At 0, or when onFinish
			// fires, the button is restored by initVcode.
			timeCount--;
			if (Helper.isNotNull(getvcodeTv)) {
				if (timeCount >= 0) {
					getvcodeTv.setText(timeCount + "s");
				}
			}
			if (timeCount <= 0) {
				initVcode();
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Cancelling the timer stops ticks from touching views after the activity is destroyed.
		super.onDestroy();
		if(Helper.isNotNull(myCountDownTimer)){
			myCountDownTimer.cancel();
			myCountDownTimer = null;
		}
	}
	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		// Closes without setting a result.
		finish();
	}
}
