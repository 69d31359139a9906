/*
 * Registers a new account by phone number and then signs the user in with the same credentials.
 * The phone field, the SMS-code button and a Handler-driven 60-second countdown share the
 * isEffective and timeCount state. Requesting a code disables the button and starts the countdown,
 * while editing the phone number or a failed code request resets it. Tapping next runs
 * registerNext, which validates every field before register sends the request. A successful
 * registration calls login, whose LoginBiz callback, built in initBiz, ends in loginFinish, which
 * broadcasts the login and opens the next screen.
 */
package com.calvera.setting.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.AppActivity;
import com.calvera.bean.SignField;
import com.calvera.bean.User;
import com.calvera.common.ToastUser;
import com.calvera.db.DaoSharedPreferences;
import com.calvera.filter.AccountUtil;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.mall.ui.SlideMainActivity;
import com.calvera.red.ui.WebViewActivity;
import com.calvera.setting.http.LoginBiz;
import com.calvera.setting.http.RegisterBiz;
import com.calvera.setting.http.UserValidateBiz;
import com.calvera.widget.ClearEditText;
import com.cydavio.library.activity.BaseUtils;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends AppActivity {

	private ClearEditText mPhoneEt, mPwdEt, mPwdAgainEt, mTelVcodeEt,
			mNickNameEt;
	private String mMobile, vCode, mPwd, mNickName;
	private TextView mGetVcodeBtn;

	private LoginBiz mLoginBiz;
	private RegisterBiz registerBiz;
	private Handler mHandler;
	private Dialog mProgressdialog;
	private ImageView ivPassword;
	/**
	 * True while the passwords are hidden, so the next tap on the eye icon reveals them.
	 */
	private boolean isChecked;
	private UserValidateBiz userValidateBiz;
	private CountDownTimer mVcodeTimer;
	/**
	 * False while an SMS-code countdown is running. The phone text watcher, the end of the
	 * countdown and a failed code request set it back to true.
	 */
	private boolean isEffective;
	/**
	 * Guards against submitting twice. registerNext clears it after sending, and only a
	 * registration failure sets it again.
	 */
	private boolean isReg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		initializationData();
	}

	@Override
	protected void initViews() {

		ivPassword = (ImageView) findView(R.id.iv_password);
		mGetVcodeBtn = (TextView) findView(R.id.getvcode_tv);
		mGetVcodeBtn.setOnClickListener(onClickListener);

		mNickNameEt = (ClearEditText) findView(R.id.nick_name_et);
		mTelVcodeEt = (ClearEditText) findView(R.id.telvcode_et);
		mPhoneEt = (ClearEditText) findView(R.id.phone_et);
		mPwdEt = (ClearEditText) findView(R.id.pwd_et);
		mPwdAgainEt = (ClearEditText) findView(R.id.pwd_again_et);

		mPhoneEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// While a countdown is running, any edit to the phone number stops it and
				// re-enables the code button, so a code can be requested for the new number at
				// once.
				if (!isEffective) {
					initVcode();
					mHandler.removeCallbacks(runnable);
				}
				isEffective = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		ivPassword.setOnClickListener(onClickListener);
		findViewById(R.id.tv_back).setOnClickListener(onClickListener);
		findViewById(R.id.next_btn).setOnClickListener(onClickListener);
		findViewById(R.id.agreenment_tv).setOnClickListener(onClickListener);
	}

	@Override
	protected void reload() {
		// Flags start idle: passwords hidden, submission allowed, no countdown. The handler
		// created here is the one the countdown runnable posts to, and the one the text watcher
		// and the failure callback remove it from, so it must exist before any of them runs.
		isChecked = true;
		isReg = true;
		isEffective = true;
		mHandler = new Handler();
		initBiz();
	}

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
				// Taps are ignored while a registration request is in flight, when isReg is false.
				if (isReg) {
					registerNext();
				}
				break;
			case R.id.iv_password:
				if (isChecked) {
					mPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					mPwdAgainEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					ivPassword.setImageResource(R.drawable.icon_xianshi_20160223);
				} else {
					mPwdEt.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mPwdAgainEt.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					ivPassword.setImageResource(R.drawable.icon_yincang_20160223);
				}
				isChecked = !isChecked;
				// Changing the input type moves the cursor, so it is put back at the end of each
				// field's text.
				mPwdEt.setSelection(mPwdEt.getText().toString().length());
				mPwdAgainEt.setSelection(mPwdAgainEt.getText().toString()
						.length());
				break;
			case R.id.agreenment_tv:
				Intent intent = new Intent(RegisterActivity.this,
						WebViewActivity.class);
				// The agreement page address is a fixed base joined with a path held in a string
				// resource; the page title comes from another resource.
				intent.putExtra("web_url", "http://www.shop.example/"
						+ getString(R.string.text_go_protocol_url));
				intent.putExtra("web_name",
						getString(R.string.text_go_protocol));
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	private void getTelVcode() {
		// The countdown is marked as running before validation, so a later phone edit resets the
		// button even when validation fails here.
		isEffective = false;
		String phone = mPhoneEt.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUser.showToast(R.string.phone_blank_warn);
		} else if (!AccountUtil.isTel(phone)) {
			ToastUser.showToast(R.string.phone_wrong_warn);
		} else {
			// 获取验证码,改变获取按钮
			timeCount = 60;
			mGetVcodeBtn.setClickable(false);
			mGetVcodeBtn.setText(getString(R.string.reget_tel_code_count,
					timeCount + ""));
			mGetVcodeBtn
					.setBackgroundResource(R.drawable.shap_telcode_disable_bg);
			mGetVcodeBtn
					.setTextColor(getResources().getColor(R.color.white));
			mHandler.postDelayed(runnable, 1000);
			
			// The code request and the validity timer start after the UI has switched to
			// countdown, so a quick failure reply can still undo it.
			userValidate(phone);
			effectiveVcodeCount();
		}
	}

	private void userValidate(String phone) {
		// The validator and its listener are built on the first request and reused for later ones.
		if (Helper.isNull(userValidateBiz)) {
			userValidateBiz = new UserValidateBiz(getApplicationContext(), new UserValidateBiz.UserValidateListener() {
				
				@Override
				public void onResponeOk() {
					ToastUser
					.showToast("短信验证码已发送至："
							+ mPhoneEt.getText().toString()
									.trim());
				}
				
				@Override
				public void onResponeFail(String msg, int responseCode) {
					// On failure the countdown is cancelled and the button restored, so the user
					// can retry at once.
					mHandler.removeCallbacks(runnable);
					isEffective = true;
					initVcode();
					ToastUser.showToast(msg);
				}
			});
		}
		userValidateBiz.requestCollect(phone, 0);
	}

	/**
	 * Seconds left on the resend countdown. getTelVcode sets it to 60 and each run of the runnable
	 * below decrements it.
	 */
	private int timeCount;// 记录秒数

	// 获取短信验证码前，发送倒计时
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			timeCount--;
			mGetVcodeBtn.setText(getString(R.string.reget_tel_code_count,
					timeCount));
			// At zero the button is restored instead of reposting, which ends the countdown.
			if (timeCount == 0) {
				initVcode();
				isEffective = true;
			} else {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	private void effectiveVcodeCount() {
		// Cancelling any earlier timer keeps a single ten-minute timer per code request (10 * 60 *
		// 1000 = 600000 ms, ticking every second).
		if (Helper.isNotNull(mVcodeTimer)) {
			mVcodeTimer.cancel();
		}

		mVcodeTimer = new CountDownTimer(10 * 60 * 1000, 1000) {

			@Override
			public void onTick(long arg0) {
			}

			@Override
			public void onFinish() {

			}
		}.start();
	}

	/**
	 * Restores the code button to its clickable idle look. It does not stop the runnable, so
	 * callers that need that remove the callbacks themselves.
	 */
	private void initVcode() {
		mGetVcodeBtn.setClickable(true);
		mGetVcodeBtn.setText(R.string.reget_tel_code);
		mGetVcodeBtn.setBackgroundResource(R.drawable.green_two_btn);
		mGetVcodeBtn.setTextColor(getResources().getColor(R.color.white));
	}

	private void registerNext() {
		// Fields are checked top to bottom, and the first problem shows a toast and returns, so
		// one tap shows at most one message. The phone and nickname are trimmed; the code and
		// passwords are used as typed.
		mMobile = mPhoneEt.getText().toString().trim();
		if (TextUtils.isEmpty(mMobile)) {
			ToastUser.showToast(R.string.phone_blank_warn);
			return;
		}

		vCode = mTelVcodeEt.getText().toString();
		if (TextUtils.isEmpty(vCode)) {
			ToastUser.showToast(R.string.tel_vcode_blank);
			return;
		}

		mPwd = mPwdEt.getText().toString();
		if (TextUtils.isEmpty(mPwd)) {
			ToastUser.showToast(R.string.loginpwd_blank_warn);
			return;
		} else {
			// matches() requires the whole password to fit 6 to 16 ASCII letters or digits, so
			// "abc12" fails on length and "abc_123" fails on the underscore.
			String str = "^[a-zA-Z0-9]{6,16}";
			Pattern pattern = Pattern.compile(str);
			Matcher matcher = pattern.matcher(mPwd);
			boolean rs = matcher.matches();
			if (!rs) {
				ToastUser.showToast(R.string.loginpwd_wrong);
				return;
			}
		}

		String pwdAgain = mPwdAgainEt.getText().toString();
		if (TextUtils.isEmpty(pwdAgain)) {
			ToastUser.showToast(R.string.loginpwd_again_blank_warn);
			return;
		} else if (!mPwd.equals(pwdAgain)) {
			ToastUser.showToast(R.string.loginpwd_again_not_equal);
			return;
		}
		mNickName = mNickNameEt.getText().toString().trim();
		if (TextUtils.isEmpty(mNickName)) {
			ToastUser.showToast(R.string.nick_name_hint);
			return;
		} else if (mNickName.length() > 1 && mNickName.length() < 17) {
			String userName = "^[\u4E00-\u9FA5A-Za-z0-9_]+$";
			Pattern p = null;
			Matcher m = null;
			boolean r = false;
			// 验证用户名只能为汉字、英文字母、数字、下划线
			p = Pattern.compile(userName);
			m = p.matcher(mNickName);
			r = m.matches();
			if (!r) {
				ToastUser.showToast(R.string.user_name_wrong);
				return;
			}
		} else {
			ToastUser.showToast(R.string.user_name_wrong);
			return;
		}

		// isReg is cleared after the request is sent, which blocks further taps until
		// onRegisterFail restores it.
		register();
		isReg = false;
	}

	private void register() {
		if (Helper.isNull(registerBiz)) {
			registerBiz = new RegisterBiz(RegisterActivity.this, new RegisterBiz.OnRegisterListener() {

				@Override
				public void onRegisterSuccess() {

					ToastUser.showToast("注册成功！");
					// After a successful registration the user is signed in at once with the
					// values registerNext captured.
					login(mMobile, mPwd);
				}

				@Override
				public void onRegisterFail(String msg, int code) {
					ToastUser.showToast(msg);
					isReg = true;
				}
			});
		}
		// The nickname is sent as an extra SignField with id "7", alongside the phone, code and
		// password.
		SignField nickField = new SignField("7", mNickName);
		registerBiz.request(mMobile, vCode, mPwd, nickField);
	}

	private void login(String phone, String password) {
		/**
		 * 普通登陆
		 */
		mLoginBiz.requestNormal(phone, password, modifyData(false));
		// The keyboard is hidden and the progress dialog shown after the request goes out.
		// loginFinish or onLoginFail dismisses the dialog.
		createLoginProgressDialog();
	}

	private void initBiz() {
		mLoginBiz = new LoginBiz(RegisterActivity.this,
				new LoginBiz.OnLoginListener() {
					@Override
					public void onLoginOk(User user, int is_third) {
						// Only a non-null user finishes the login. If the user carries a jump
						// notice with a URL, a local "get_red" broadcast passes its jump and
						// display URLs on first.
						if (Helper.isNotNull(user)) {
							if(Helper.isNotNull(user.jump_notice)&&Helper.isNotEmpty(user.jump_notice.jump_url)){
								Intent intent = new Intent("get_red");
								intent.putExtra("jump_url", user.jump_notice.jump_url);
								intent.putExtra("desplay_url", user.jump_notice.desplay_url);
								LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
							}
							RegisterActivity.this.loginFinish(user);
						}
					}

					@Override
					public void onLoginFail(String msg, int responseCode) {
						ToastUser.showToast(msg);
						dissMissDialog();
					}
				});
	}

	protected void loginFinish(User user) {
		dissMissDialog();

		// The login is announced both as a "com.calvera.login" broadcast with data 2 and through
		// BaseUtils with the same value.
		Intent intent = new Intent("com.calvera.login");
		intent.putExtra("data", 2);
		sendBroadcast(intent);
		BaseUtils.sendBroadcast(this, 2);
		// "extra:come_from" defaults to -1 when absent. In both branches, a user with no mobile
		// number who signed in through a third party (the DaoSharedPreferences flag) goes to phone
		// binding with is_login true; everyone else goes to the main screen.
		int fromType = getIntent().getIntExtra("extra:come_from", -1);
		if(fromType==4){
			if (Helper.isEmpty(user.mobile_phone)&&DaoSharedPreferences.getInstance().isThreeLogin()) {
				intent = new Intent(this,MobilePhoneBindActivity.class);
				intent.putExtra("is_login", true);
				startActivity(intent);
		} else {
			intent = new Intent(RegisterActivity.this, SlideMainActivity.class);
			startActivity(intent);
		}
		}else{
			if (Helper.isEmpty(user.mobile_phone)&&DaoSharedPreferences.getInstance().isThreeLogin()) {
				intent = new Intent(this,MobilePhoneBindActivity.class);
				intent.putExtra("is_login", true);
				startActivity(intent);
		} else {
			intent = new Intent(RegisterActivity.this, SlideMainActivity.class);
			startActivity(intent);
		}
		}
		
		if (Helper.isNotNull(user)) {
			// A positive unread count is stored as a push entry keyed "$MESSAGE?count=", and a
			// "push_message" broadcast tells listeners about it.
			if (user.msgUnreadCount > 0) {
					Map<String, Integer> inforMap = new HashMap<String, Integer>();
					inforMap.put("$MESSAGE?count=",
							user.msgUnreadCount);
					DaoSharedPreferences.getInstance().setPush(inforMap);

					Intent intent2 = new Intent("push_message");
					sendBroadcast(intent2);
			}
		}
	}

	private void createLoginProgressDialog() {
		// The keyboard is hidden only when some view has focus, because that view's window token
		// is needed.
		if (this.getCurrentFocus() != null) {
			// 隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		}
		// The dialog is created once with a translucent, title-less theme and reused on later
		// logins.
		if (mProgressdialog == null) {
			mProgressdialog = new Dialog(RegisterActivity.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			View dialogView = ResourceHelper.loadLayout(RegisterActivity.this,
					R.layout.progress_dialog_view);
			mProgressdialog.setContentView(dialogView);
		}
		mProgressdialog.show();
	}

	private void dissMissDialog() {
		if (Helper.isNotNull(mProgressdialog)) {
			mProgressdialog.dismiss();
		}
	}

	/**
	 * 登录附带的设备推送ID和设备类型
	 */
	protected ArrayList<SignField> modifyData(boolean isThree) {
		// Field id "16" carries the device's push registration ID from UmengRegistrar and field id
		// "17" the value 2. The isThree argument does not change the result.
		ArrayList<SignField> signFields = new ArrayList<SignField>();

		SignField thirdLogin = new SignField();
		thirdLogin.id = "16";
		thirdLogin.value = UmengRegistrar
				.getRegistrationId(getApplicationContext());
		signFields.add(thirdLogin);
		SignField thirdLogin1 = new SignField();
		thirdLogin1.id = "17";
		thirdLogin1.value = 2;
		signFields.add(thirdLogin1);
		return signFields;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending countdown ticks and the validity timer are stopped so they cannot touch views
		// after destruction. The null checks cover destruction before reload has created them.
		if (Helper.isNotNull(mHandler)) {
			mHandler.removeCallbacks(runnable);
		}
		if (Helper.isNotNull(mVcodeTimer)) {
			mVcodeTimer.cancel();
		}
	}

	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		finish();
	}
}
