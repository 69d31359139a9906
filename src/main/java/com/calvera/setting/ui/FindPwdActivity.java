/*
 * Resets a forgotten password from a phone number, an SMS code and a new password entered twice.
 * Requesting a code validates the number, starts a 60-second countdown on the code button through
 * a Handler-posted runnable and asks the server to send the code. isEffective gates the button: it
 * is false while a countdown or request is active. Editing the phone field, a failed send or the
 * countdown reaching zero resets the button and restores the flag. The next button checks the
 * fields in order and sends the reset request; on success the mobile number is returned to the
 * caller as the activity result.
 */
package com.calvera.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.AppActivity;
import com.calvera.common.ToastUser;
import com.calvera.filter.AccountUtil;
import com.calvera.lib.help.Helper;
import com.calvera.setting.http.ForgetPwdBiz;
import com.calvera.setting.http.UserValidateBiz;
import com.calvera.widget.ClearEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 找回密码
 */
public class FindPwdActivity extends AppActivity {

    private ImageView ivPassword;
    private ClearEditText mPwdEt;
    private ClearEditText mPwdAgainEt;
    private ClearEditText mTelVcodeEt;
    private TextView mGetVcodeBtn;
    /**
     * While true, the next tap on the eye icon switches both password fields to visible text; each
     * tap swaps the input type and icon and then flips the flag.
     */
    private boolean isChecked;
    /**
     * Seconds left on the code button countdown, set to 60 when a code is requested and
     * decremented once per runnable tick.
     */
    private int timeCount;
    private boolean isEffective;
    private Handler mHandler;
    private ClearEditText mPhoneEt;
    private UserValidateBiz userValidateBiz;
    private String mMobile;
    private String vCode;
    private String mPwd;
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
                    resetPwdNext();
                    break;
                case R.id.iv_password:
                    if (isChecked) {
                        mPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); // 明文
                        mPwdAgainEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); // 明文
                        ivPassword.setImageResource(R.drawable.icon_xianshi_20160223);
                    } else {
                        mPwdEt.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        mPwdAgainEt.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        ivPassword.setImageResource(R.drawable.icon_yincang_20160223);
                    }
                    isChecked = !isChecked;
                    // Changing the input type resets the cursor, so it is moved back to the end of
                    // each field's text.
                    mPwdEt.setSelection(mPwdEt.getText().toString().length());
                    mPwdAgainEt.setSelection(mPwdAgainEt.getText().toString().length());
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_pwd_activity);
        initializationData();
    }

    @Override
    protected void initViews() {
        ivPassword = (ImageView) findView(R.id.iv_password);
        mGetVcodeBtn = (TextView) findView(R.id.getvcode_tv);
        mGetVcodeBtn.setOnClickListener(onClickListener);
        mTelVcodeEt = (ClearEditText) findView(R.id.login_pwd_et);
        mPhoneEt = (ClearEditText) findView(R.id.phone_et);
        mPwdEt = (ClearEditText) findView(R.id.pwd_et);
        mPwdAgainEt = (ClearEditText) findView(R.id.pwd_again_et);
        mPhoneEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Changing the number during a countdown cancels it and restores the button, so a
                // code can be requested at once for the new number.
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
        ivPassword.setOnClickListener(onClickListener);
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        findViewById(R.id.next_btn).setOnClickListener(onClickListener);
    }

    /**
     * Sets the starting flags and creates the Handler that the countdown, the text watcher and
     * onDestroy use.
     */
    @Override
    protected void reload() {
        isChecked = true;
        isEffective = true;
        mHandler = new Handler();
    }

    private void getTelVcode() {
        // isEffective is cleared before the number is checked, so repeated taps cannot start a
        // second countdown or request.
        if (isEffective) {
            isEffective = false;
            String phone = mPhoneEt.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUser.showToast(R.string.phone_blank_warn);
            } else if (!AccountUtil.isTel(phone)) {
                ToastUser.showToast(R.string.phone_wrong_warn);
            } else {
                timeCount = 60;
                mGetVcodeBtn.setClickable(false);
                mGetVcodeBtn.setText(getString(R.string.reget_tel_code_count, "" + timeCount));
                mGetVcodeBtn.setBackgroundResource(R.drawable.shap_telcode_disable_bg);
                mGetVcodeBtn.setTextColor(getResources().getColor(R.color.white));
                // The first tick runs one second later and shows 59, so the button counts 60, 59
                // and so on down to 0.
                mHandler.postDelayed(runnable, 1000);
                userValidate(phone);
            }
        }
    }

    private void userValidate(String phone) {
        // The validation client is created on first use and reused for later requests; a failed
        // send cancels the countdown and re-enables the button.
        if (Helper.isNull(userValidateBiz)) {
            userValidateBiz = new UserValidateBiz(getApplicationContext(),
                    new UserValidateBiz.UserValidateListener() {

                        @Override
                        public void onResponeOk() {
                            ToastUser.showToast("短信验证码已发送至："
                                    + mPhoneEt.getText().toString().trim());
                        }

                        @Override
                        public void onResponeFail(String msg, int responseCode) {
                            mHandler.removeCallbacks(runnable);
                            isEffective = true;
                            initVcode();
                            ToastUser.showToast(msg);
                        }
                    });
        }
        userValidateBiz.requestCollect(phone, 1);
    }

    private void initVcode() {
        mGetVcodeBtn.setClickable(true);
        mGetVcodeBtn.setText(R.string.reget_tel_code);
        mGetVcodeBtn.setBackgroundResource(R.drawable.green_two_btn);
        mGetVcodeBtn.setTextColor(getResources().getColor(R.color.white));
    }

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Reposts itself every second until the count reaches 0, then restores the button and
            // allows a new request.
            timeCount--;
            mGetVcodeBtn.setText(getString(R.string.reget_tel_code_count, Integer.valueOf(timeCount)));
            if (timeCount == 0) {
                initVcode();
                isEffective = true;
            } else
                mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Fields are checked in a fixed order: phone, SMS code, password, password format,
     * confirmation, then equality. The first failure shows its toast and stops, and the reset
     * request is sent only when every check passes.
     */
    private void resetPwdNext() {
        mMobile = mPhoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(mMobile)) {
            ToastUser.showToast(R.string.phone_blank_warn);
        } else {
            vCode = mTelVcodeEt.getText().toString();
            if (TextUtils.isEmpty(vCode)) {
                ToastUser.showToast(R.string.tel_vcode_blank);
            } else {
                mPwd = mPwdEt.getText().toString();
                if (TextUtils.isEmpty(mPwd)) {
                    ToastUser.showToast(R.string.pwd_hint);
                } else {
                    // matches() needs the whole input to fit: 6 to 16 ASCII letters or digits, so
                    // "abc12" fails on length and "abc123" passes.
                    String regex = "^[a-zA-Z0-9]{6,16}";
                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(mPwd);
                    boolean matched = matcher.matches();
                    if (!matched) {
                        ToastUser.showToast(R.string.loginpwd_wrong);
                    } else {
                        String pwdAgain = mPwdAgainEt.getText().toString();
                        if (TextUtils.isEmpty(pwdAgain)) {
                            ToastUser.showToast(R.string.loginpwd_again_blank_warn);
                        } else {
                            if (!mPwd.equals(pwdAgain)) {
                                ToastUser.showToast(R.string.loginpwd_again_not_equal);
                            } else {
                                retSetPwd();
                            }
                        }
                    }
                }
            }
        }
    }

    private void retSetPwd() {
        // Uses the mobile, code and password stored by resetPwdNext; success returns to the login
        // screen with the mobile number.
        ForgetPwdBiz forgetPwdBiz = new ForgetPwdBiz(this, new ForgetPwdBiz.OnForgetPwdListener() {

            @Override
            public void onSuccess() {
                ToastUser.showToast("修改成功，请重新登录");
                trunToLogin(mMobile, mPwd);
            }

            @Override
            public void onFail(String msg, int responseCode) {
                ToastUser.showToast(msg);
            }
        });
        forgetPwdBiz.request(mMobile, vCode, mPwd);
    }

    /**
     * 跳转到登陆页面
     */
    protected void trunToLogin(String mobile, String pwd) {
        // The result intent carries only the mobile number under extra:mobile, and it is set
        // before finishing so the caller receives it.
        Intent intent = new Intent();
        intent.putExtra("extra:mobile", mobile);
        setResult(RESULT_OK, intent);
        doBack(RESULT_OK, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending countdown tick so the runnable does not update the button after the
        // activity is destroyed.
        mHandler.removeCallbacks(runnable);
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        finish();
    }
}
