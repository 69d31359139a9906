/*
 * Lets the user replace the account's mobile number after confirming it with an SMS code. The
 * get-code button checks the number, starts a 60-second countdown that disables the button, and
 * asks UserValidateBiz to send the code; if sending fails, the countdown is cancelled and the
 * button restored. Submitting checks that neither field is blank, then sends the new number as a
 * SignField with id "5" together with the code through ModifyUserInfoBiz. On success the cached
 * user in App takes the new number, and the screen returns RESULT_OK and closes. timeCount is
 * shared by startTimer, the timer ticks and initVcode.
 */
package com.calvera.setting.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.AppActivity;
import com.calvera.app.App;
import com.calvera.bean.SignField;
import com.calvera.bean.User;
import com.calvera.bean.resp.JumpNoticeBeanResp;
import com.calvera.common.ToastUser;
import com.calvera.filter.AccountUtil;
import com.calvera.lib.help.Helper;
import com.calvera.setting.http.ModifyUserInfoBiz;
import com.calvera.setting.http.UserValidateBiz;
import com.calvera.widget.ClearEditText;

import java.util.ArrayList;

public class ChangePhoneActivity extends AppActivity {

    public static final String MOBILE = "mobile";

    private ClearEditText phoneChangeEt;
    private ClearEditText phoneChangeVcodeEt;
    private TextView phoneChangeVcodeTv;
    private UserValidateBiz userValidateBiz;
    private ModifyUserInfoBiz modifyUserInfoBiz;
    private MyCountDownTimer myCountDownTimer;
    /**
     * Seconds shown on the code button: set to 60 by startTimer, lowered by one on each tick, and
     * reset to 0 by initVcode.
     */
    private int timeCount;        // 计数器

    /**
     * 修改后手机
     */
    private String mMobile;
    /**
     * 验证码
     */
    private String vCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changephone);
        initializationData();
    }

    @Override
    protected void initViews() {
        phoneChangeEt = (ClearEditText) findView(R.id.phonechange_et);
        phoneChangeVcodeEt = (ClearEditText) findView(R.id.phonechange_telvcode_et);
        phoneChangeVcodeTv = (TextView) findView(R.id.phonechange_getvcode_tv);

        findViewById(R.id.tv_phonechange_back).setOnClickListener(onclicklistener);
        findViewById(R.id.phonechange_btn).setOnClickListener(onclicklistener);
        phoneChangeVcodeTv.setOnClickListener(onclicklistener);
    }

    /**
     * 点击事件
     */
    private View.OnClickListener onclicklistener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_phonechange_back:
                    doBack(-1, null);
                    break;
                case R.id.phonechange_getvcode_tv:
                    getTelVcode();
                    break;
                case R.id.phonechange_btn:
                    resetPwdNext();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 获取短信验证码
     */
    private void getTelVcode() {
        String phone = phoneChangeEt.getText().toString();
        // A blank number or one that AccountUtil.isTel rejects only shows a toast, with no timer
        // and no request.
        if (TextUtils.isEmpty(phone)) {
            ToastUser.showToast(getString(R.string.phone_blank_warn));
        } else if (!AccountUtil.isTel(phone)) {
            ToastUser.showToast(getString(R.string.phone_wrong_warn));
        } else {
            // The timer starts before the request goes out, so the button is disabled at once and
            // further taps are blocked while the request is pending.
            startTimer();
            userValidate(phone);
        }
    }

    /**
     * 请求发送短信验证码
     */
    private void userValidate(String phone) {
        if (Helper.isNull(userValidateBiz)) {
            userValidateBiz = new UserValidateBiz(getApplicationContext(), new UserValidateBiz.UserValidateListener() {

                @Override
                public void onResponeOk() {
                    ToastUser.showToast("短信验证码已发送至：" + phoneChangeEt.getText().toString().trim());
                }

                @Override
                public void onResponeFail(String msg, int responseCode) {
                    // 获取验证码失败，取消计时
                    if (Helper.isNotNull(myCountDownTimer)) {
                        myCountDownTimer.cancel();
                        myCountDownTimer = null;
                    }
                    // Restores the button after a failed send so the user can ask for a new code
                    // right away.
                    initVcode();
                    ToastUser.showToast(msg);
                }
            });
        }
        userValidateBiz.requestCollect(phone, 3);
    }

    /**
     * 恢复获取验证码按钮
     */
    private void initVcode() {
        if (Helper.isNotNull(phoneChangeVcodeTv)) {
            // Resetting the counter keeps a tick from a cancelled timer from showing a stale
            // number.
            timeCount = 0;
            phoneChangeVcodeTv.setClickable(true);
            phoneChangeVcodeTv.setText(getString(R.string.reget_tel_code));
            phoneChangeVcodeTv.setBackgroundResource(R.drawable.green_btn);
            phoneChangeVcodeTv.setTextColor(getResources(). getColor(R.color.white));
        }
    }

    /**
     * 校验输入后更改手机号
     */
    private void resetPwdNext() {
        // Only checks for a blank number here; the format check is done only in getTelVcode.
        mMobile = phoneChangeEt.getText().toString();
        if (TextUtils.isEmpty(mMobile)) {
            ToastUser.showToast(getString(R.string.phone_blank_warn));
        } else {
            vCode = phoneChangeVcodeEt.getText().toString();
            if (TextUtils.isEmpty(vCode)) {
                ToastUser.showToast(getString(R.string.tel_vcode_blank));
            } else {
                phoneChange();
            }
        }
    }

    /**
     * 更改手机号
     */
    private void phoneChange() {
        ArrayList<SignField> fields = new ArrayList<>();
        SignField field = new SignField();
        field.id = "5";
        field.value = mMobile;
        fields.add(field);
        // A new request object is built on each submission, unlike userValidateBiz, which is
        // created once and reused.
        modifyUserInfoBiz = new ModifyUserInfoBiz(this,
                new ModifyUserInfoBiz.OnListener() {
                    @Override
                    public void onResponeOk(JumpNoticeBeanResp backText) {
                        // The cached user is updated only after the server accepts the change, so
                        // a failed request leaves the stored number as it was.
                        User user = App.getInstance().getUser_2();
                        user.mobile_phone = mMobile;
                        App.getInstance().setUser(user);
                        ToastUser.showToast(R.string.text_change_bing_succ);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onResponeFail(String msg, int responseCode) {
                        ToastUser.showToast(msg);
                    }
                });
        modifyUserInfoBiz.request(fields, vCode);
    }

    /**
     * 开启定时器
     */
    private void startTimer() {

        if (Helper.isNotNull(phoneChangeVcodeTv)) {
            timeCount = 60;
            phoneChangeVcodeTv.setClickable(false);
            phoneChangeVcodeTv.setText(getString(R.string.text_mall_countdown, timeCount));
            phoneChangeVcodeTv.setBackgroundResource(R.drawable.shap_telcode_disable_bg);
            phoneChangeVcodeTv.setTextColor(getResources().getColor(R.color.white));
            // Cancels any running timer first so that two timers never lower the same counter.
            if (Helper.isNotNull(myCountDownTimer)) {
                myCountDownTimer.cancel();
            }
            // 60 seconds becomes 60000 ms in total, with a tick every 1000 ms.
            myCountDownTimer = new MyCountDownTimer(timeCount * 1000, 1000);
            myCountDownTimer.start();
        }
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer before the activity is torn down so later ticks do not update its
        // views.
        if (Helper.isNotNull(myCountDownTimer)) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * 倒计时
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // initVcode may already have run from onTick when the count reached 0; running it
            // again sets the same state.
            initVcode();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            timeCount--;
            if (Helper.isNotNull(phoneChangeVcodeTv)) {
                if (timeCount >= 0) {
                    phoneChangeVcodeTv.setText(getString(R.string.text_mall_countdown, timeCount));
                }
            }

            // Restores the button as soon as the count reaches 0, without waiting for onFinish.
            if (timeCount <= 0) {
                initVcode();
            }
        }
    }
}
