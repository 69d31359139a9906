/*
 * Signs a user in, either with the phone number and password typed on screen or with profile data
 * returned by the Umeng social login helper for QQ, WeChat or Sina. Both paths send their
 * credentials through LoginBiz, together with the list of SignField entries built by modifyData,
 * and show a shared progress dialog. The LoginBiz listener then either shows the failure message
 * or calls loginFinish. loginFinish broadcasts the new login state and opens the main screen or
 * the phone-binding screen. The counter i is shared between the click handler, onResume and the
 * Umeng callbacks so that only one third-party login runs at a time, and mAuthor carries the
 * third-party profile from the Umeng callback into modifyData.
 */
package com.calvera.setting.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvera.R;
import com.calvera.activity.base.AppActivity;
import com.calvera.app.App;
import com.calvera.bean.Author;
import com.calvera.bean.SignField;
import com.calvera.bean.User;
import com.calvera.common.MainTabChange;
import com.calvera.common.ToastUser;
import com.calvera.db.DaoSharedPreferences;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.mall.ui.SlideMainActivity;
import com.calvera.setting.http.LoginBiz;
import com.calvera.umeng.lib.helper.UmengLoginHelper;
import com.calvera.umeng.lib.interfaces.UmengLoginInterface;
import com.cydavio.library.activity.BaseUtils;
import com.cydavio.library.utils.AppUtil;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 登陆界面
 */
public class LoginActivity extends AppActivity {
    /**
     * Launch-intent extra key; getParams_2 only checks whether it is present and, if so, shows a
     * login hint toast.
     */
    public final static String ACTION_FORM = "action_form";
    /**
     * Broadcast action for login-state changes; its int extra "data" is 2 after a successful login
     * and 3 after loginOut.
     */
    public final static String ACTION = "com.calvera.login";

    /**手机*/
    private EditText mLoginNameEt;

    /**密码*/
    private EditText mLoginPwdEt;

    /**登陆*/
    private TextView mLoginBtn;

    /**进度*/
    private Dialog mProgressdialog;

    //注册
    private final static int REGISTER = 100;
    //重设密码
    private final static int FORGET = 200;
    //无注册登录
    private final static int NO_REG_LOGIN = 300;

    /**
     * Created in reload via initBiz; both login(String, String) and the Umeng success callback use
     * it, so they depend on reload having run first.
     */
    private LoginBiz mLoginBiz;

    /**手机号*/
    private String loginName;

    /**密码*/
    private String loginPwd;

    /**
     * Created in reload; onActivityResult passes every result to it.
     */
    private UmengLoginHelper umengLoginHelper;

    /**
     * Third-party profile that the Umeng success callback replaces on each success;
     * modifyData(true) reads its nickname and portrait.
     */
    private Author mAuthor;

    /**密码显示*/
    private ImageView ivPassword;

    /**
     * When true, the next tap on the eye icon shows the password in plain text; reload sets it to
     * true and each tap flips it.
     */
    private boolean isChecked;

    /**
     * Read from the launch intent's "extra:red_star" extra and left at 0 when that extra is
     * absent.
     */
    private int redStar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findView lookup in initViews.
        setContentView(R.layout.login_activity);
        initializationData();
    }

    @Override
    protected void getParams_2() {
        Intent intent = getIntent();
        // Empty defaults make the TextUtils.isEmpty checks in initViews skip the prefill when an
        // extra is missing.
        loginName = "";
        loginPwd = "";
        if (Helper.isNotNull(intent)) {
            if (intent.hasExtra("extra:mobile")) {
                loginName = intent.getStringExtra("extra:mobile");
            }
            if (intent.hasExtra("extra:login_pwd")) {
                loginPwd = intent.getStringExtra("extra:login_pwd");
            }

            if (intent.hasExtra("extra:red_star")) {
                redStar = intent.getIntExtra("extra:red_star", 0);
            }
        }
        if (intent.hasExtra(ACTION_FORM)) {
            ToastUser.showToast(R.string.text_login_goods);
        }
    }

    @Override
    protected void initViews() {
        ivPassword = (ImageView) findView(R.id.iv_password);
        mLoginNameEt = (EditText) findView(R.id.login_name_et);
        mLoginPwdEt = (EditText) findView(R.id.login_pwd_et);
        // Any change to the phone field, including the setText calls made in this class, clears
        // the password field.
        mLoginNameEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //手机号改变后，密码置空
                mLoginPwdEt.setText("");
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Pressing Done on the password keyboard runs the same path as tapping the login button.
        mLoginPwdEt.setOnEditorActionListener(mEditorActionListener);
        mLoginBtn = (TextView) findView(R.id.login);
        mLoginBtn.setOnClickListener(onClickListener);
        ivPassword.setOnClickListener(onClickListener);
        findViewById(R.id.tv_login).setOnClickListener(onClickListener);
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        findViewById(R.id.register_btn).setOnClickListener(onClickListener);
        findViewById(R.id.find_pwd_btn).setOnClickListener(onClickListener);
        findViewById(R.id.iv_weixing).setOnClickListener(onClickListener);
        findViewById(R.id.iv_sina).setOnClickListener(onClickListener);
        findViewById(R.id.iv_qq).setOnClickListener(onClickListener);

        // initViews reads loginName and loginPwd, which only getParams_2 fills.
        if (!TextUtils.isEmpty(loginName)) {
            mLoginNameEt.setText(loginName);
            mLoginNameEt.setSelection(loginName.length());
        }
        // The password is filled only after the phone number, because setting the phone number
        // triggers the watcher above and would wipe a password set earlier.
        if (!TextUtils.isEmpty(loginPwd)) {
            mLoginPwdEt.setText(loginPwd);
            mLoginPwdEt.setSelection(loginPwd.length());
        }
    }

    @Override
    protected void reload() {
        // Starts with the password hidden, matching the first branch of the eye-icon toggle.
        isChecked = true;
        umengLoginHelper = new UmengLoginHelper(LoginActivity.this, umengLoginInterface);
        initBiz();
    }

    private void initBiz() {
        mLoginBiz = new LoginBiz(this, new LoginBiz.OnLoginListener() {

            @Override
            public void onLoginOk(User user, int is_third) {
                if (Helper.isNotNull(user)) {
                    // A non-empty jump URL from the server is sent as a local "get_red" broadcast
                    // together with its display URL, before the screen changes in loginFinish.
                    if (Helper.isNotNull(user.jump_notice) && Helper.isNotEmpty(user.jump_notice.jump_url)) {
                        Intent intent = new Intent("get_red");
                        intent.putExtra("jump_url", user.jump_notice.jump_url);
                        intent.putExtra("desplay_url", user.jump_notice.desplay_url);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                    }
                    loginFinish(user);
                }
            }


            @Override
            public void onLoginFail(String msg, int responseCode) {
                //登录失败
                ToastUser.showToast(msg);
                // A failure only has to close the progress dialog; the user stays on this screen
                // with both fields intact.
                dissMissDialog();
            }

        });
    }

    //登录所用数据
    protected ArrayList<SignField> modifyData(boolean isThree) {
        // Builds the extra sign fields. For a password login (isThree false) the list is [16, 17].
        // For a third-party login with both nickname and portrait present it is [7, 11, 18, 16,
        // 17], and an empty nickname or portrait leaves out 7 or 11.
        ArrayList<SignField> signFields = new ArrayList<SignField>();
        //三方登录
        if (isThree && Helper.isNotNull(mAuthor) && !TextUtils.isEmpty(mAuthor.nickName)) {
            SignField nickField = new SignField();
            nickField.id = "7";
            nickField.value = mAuthor.nickName;
            signFields.add(nickField);
        }

        if (isThree && Helper.isNotNull(mAuthor) && !TextUtils.isEmpty(mAuthor.portrait)) {
            SignField nickField = new SignField();
            nickField.id = "11";
            nickField.value = mAuthor.portrait;
            signFields.add(nickField);
        }

        if (isThree) {
            SignField thirdLogin = new SignField();
            thirdLogin.id = "18";
            thirdLogin.value = "1";
            signFields.add(thirdLogin);
        }

        // Sent for both login kinds.
        SignField thirdLogin = new SignField();
        thirdLogin.id = "16";
        //获取友盟的token
        thirdLogin.value = UmengRegistrar.getRegistrationId(getApplicationContext());
        signFields.add(thirdLogin);

        //设备类型
        SignField thirdLogin1 = new SignField();
        thirdLogin1.id = "17";
        thirdLogin1.value = 2;
        signFields.add(thirdLogin1);
        return signFields;
    }

    /**
     * 登陆结束
     */
    protected void loginFinish(User user) {
        // Closes the dialog that login(String, String) or the Umeng success callback opened.
        dissMissDialog();
        Intent intent = new Intent(ACTION);
        intent.putExtra("data", 2);
        // The login-state broadcast goes out before the next screen starts.
        sendBroadcast(intent);
        BaseUtils.sendBroadcast(this, 2);
        // Both branches route in the same way: to MobilePhoneBindActivity with is_login true when
        // the user has no mobile phone and the preferences record a third-party login, and
        // otherwise to SlideMainActivity.
        if (getIntent().getIntExtra("extra:come_from", -1) != 4) {
            if (Helper.isEmpty(user.mobile_phone) && DaoSharedPreferences.getInstance().isThreeLogin()) {
                //第三方登录再次判断
                intent = new Intent(LoginActivity.this, MobilePhoneBindActivity.class);
                intent.putExtra("is_login", true);
                startActivity(intent);
            } else {
                intent = new Intent(LoginActivity.this, SlideMainActivity.class);
                startActivity(intent);
            }
        } else {
            if (Helper.isEmpty(user.mobile_phone) && DaoSharedPreferences.getInstance().isThreeLogin()) {
                intent = new Intent(this, MobilePhoneBindActivity.class);
                intent.putExtra("is_login", true);
                startActivity(intent);
            } else {
                intent = new Intent(this, SlideMainActivity.class);
                startActivity(intent);
            }
        }
        // The unread count is stored in the push map under the "$MESSAGE?count=" key, then a
        // global "push_message" broadcast is sent. For example, a count of 3 stores 3 under that
        // key, while a count of 0 skips this step.
        if (Helper.isNotNull(user) && user.msgUnreadCount > 0) {
            Map<String, Integer> inforMap = new HashMap<String, Integer>();
            inforMap.put("$MESSAGE?count=", user.msgUnreadCount);
            DaoSharedPreferences.getInstance().setPush(inforMap);
            intent = new Intent("push_message");
            sendBroadcast(intent);
        }
        if (Helper.isNotNull(intent) && intent.hasExtra("extra:red_star")) {
            redStar = intent.getIntExtra("extra:red_star", 0);
            if (redStar == 0) {
                Intent inte = new Intent(this, MobilePhoneBindActivity.class);
                inte.putExtra("is_login", true);
                inte.putExtra("extra:red_star", 0);
                startActivity(inte);
            } else {//关闭当前Activity
                doBack(-1, null);
            }
        }
    }

    //登陆后取消登陆状态
    private void loginOut() {
        // Signing out clears the cached user, broadcasts ACTION with data 3, reopens the main
        // screen and switches it to tab 0.
        App.getInstance().clearUserCache();
        Intent intent = new Intent(ACTION);
        intent.putExtra("data", 3);
        sendBroadcast(intent);
        Intent loginIntent = new Intent(this, SlideMainActivity.class);
        startActivity(loginIntent);
        MainTabChange.getInstance().onChange(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the counter lets the user start another third-party login once this screen is
        // back in front, even if the previous attempt never reached success or fail.
        i = 0;
    }

    //登陆
    private void login() {
        // The phone number is checked first, so a form with both fields empty shows only the phone
        // warning; the request is sent only when both fields are non-empty.
        String phone = mLoginNameEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            //手机号不能为空
            ToastUser.showToast(R.string.phone_blank_warn);
        } else {
            String password = mLoginPwdEt.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUser.showToast(R.string.loginpwd_blank_warn);
            } else {
                // The request is sent before the keyboard is hidden. createLoginProgressDialog
                // also hides the keyboard for whichever view has focus.
                login(phone, password);
                //隐藏软键盘
                AppUtil.hideSoftInput(this, mLoginNameEt);
                AppUtil.hideSoftInput(this, mLoginPwdEt);

            }
        }
    }

    //登陆
    private void login(String phone, String password) {
        //携带手机 密码等相关用户信息登陆
        mLoginBiz.requestNormal(phone, password, modifyData(false));
        //显示进度
        createLoginProgressDialog();
    }

    /**
     * 创建登陆进度
     */
    private void createLoginProgressDialog() {
        // The keyboard can only be hidden through the focused view's window token, so this step is
        // skipped when no view has focus.
        if (getCurrentFocus() != null) {
            //隐藏软键盘
            InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The dialog is built only once, as a translucent full-screen window without a title, and
        // reused by every later request.
        if (null == mProgressdialog) {
            mProgressdialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            View view = ResourceHelper.loadLayout(this, R.layout.progress_dialog_view);
            mProgressdialog.setContentView(view);
        }
        mProgressdialog.show();
    }

    /**
     * dissMiss dialog
     */
    private void dissMissDialog() {
        // mProgressdialog stays null until the first request, so the check stops a dismiss before
        // then from failing.
        if (Helper.isNotNull(mProgressdialog)) {
            mProgressdialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 用于在使用第三方登陆中，使用了  有些第三方的sdk界面的显示使用intent 跳转的方式
        umengLoginHelper.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored here; only the Umeng helper above
        // sees them.
        if (Activity.RESULT_OK == resultCode && Helper.isNotNull(data)) {
            String loginName = "";
            String loginPwd = "";
            switch (requestCode) {
                case REGISTER:
                    if (data.hasExtra("extra:mobile")) {
                        loginName = data.getStringExtra("extra:mobile");
                        mLoginNameEt.setText(loginName);
                        mLoginNameEt.setSelection(loginName.length());
                    }
                    if (data.hasExtra("extra:login_pwd")) {
                        loginPwd = data.getStringExtra("extra:login_pwd");
                        mLoginPwdEt.setText(loginPwd);
                        mLoginPwdEt.setSelection(loginPwd.length());
                    }
                    // After registering, the user is logged in straight away with the returned
                    // credentials. If an extra is missing, the matching argument is an empty
                    // string.
                    login(loginName, loginPwd);
                    break;
                case FORGET:
                    if (data.hasExtra("extra:mobile")) {
                        loginName = data.getStringExtra("extra:mobile");
                        // Setting the phone number clears the password field through the watcher,
                        // so the user has to type the new password.
                        mLoginNameEt.setText(loginName);
                        mLoginNameEt.setSelection(loginName.length());
                    }
                    break;
                case NO_REG_LOGIN:
                    // A finished login without registration closes this screen as well.
                    finish();
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        // Leaving this screen while the app still counts as logged in signs the user out first;
        // this path is used by the back button on screen and by the key handling that calls
        // doBack.
        if (App.getInstance().isLogined()) {
            loginOut();
        }
        finish();
    }


    /**
     * Guard for third-party logins: a tap on QQ, WeChat or Sina starts a login only while the
     * value is 0 and then raises it. It is set back to 0 in onResume and in both Umeng callbacks.
     */
    private int i = 0;

    private UmengLoginInterface umengLoginInterface = new UmengLoginInterface() {

        @Override
        public void success(Map<String, Object> info, int type) {
            i = 0;
            if (Helper.isNotNull(info)) {
                mAuthor = new Author();
                // The type is the code passed to umengLoginHelper.login in onClick: 1 for QZONE, 2
                // for WEIXIN and 3 for SINA. Types 1 and 3 read screen_name and profile_image_url,
                // and type 2 reads nickname and headimgurl. Type 3 uses uid as the token, while
                // types 1 and 2 use openid. Any other type leaves the Author fields unset, and the
                // request is still sent.
                switch (type) {
                    case 1:
                        mAuthor.nickName = umengLoginHelper.getString(info, "screen_name");
                        mAuthor.portrait = umengLoginHelper.getString(info, "profile_image_url");
                        mAuthor.accessToken = umengLoginHelper.getString(info, "openid");
                        break;
                    case 2:
                        mAuthor.nickName = umengLoginHelper.getString(info, "nickname");
                        mAuthor.portrait = umengLoginHelper.getString(info, "headimgurl");
                        mAuthor.accessToken = umengLoginHelper.getString(info, "openid");
                        break;
                    case 3:
                        mAuthor.nickName = umengLoginHelper.getString(info, "screen_name");
                        mAuthor.portrait = umengLoginHelper.getString(info, "profile_image_url");
                        mAuthor.accessToken = umengLoginHelper.getString(info, "uid");
                        break;
                    default:
                        break;
                }
                //调用服务器接口
                mLoginBiz.requestThird(mAuthor.accessToken, modifyData(true));
                //显示进度
                createLoginProgressDialog();
            }
        }

        @Override
        public void fail(String msg) {
            i = 0;
            // On failure the message is shown as a Toast, and the progress dialog is never opened.
            Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    //返回
                    doBack(-1, null);
                    break;
                case R.id.iv_qq:
                    //qq登录
                    if (i==0) {
                        umengLoginHelper.login(SHARE_MEDIA.QZONE, 1);
                        i++;
                    }

                    break;
                case R.id.iv_weixing:
                    //微信登陆
                    if (i==0) {
                        umengLoginHelper.login(SHARE_MEDIA.WEIXIN, 2);
                        i++;
                    }

                    break;
                case R.id.iv_sina:
                    //新浪登陆
                    if (i==0) {
                        umengLoginHelper.login(SHARE_MEDIA.SINA, 3);
                        i++;
                    }

                    break;
                case R.id.iv_password:
                    // The icon always shows the state after the tap: visible text goes with the
                    // xianshi icon and a hidden password with the yincang icon.
                    if (isChecked) {
                        mLoginPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        ivPassword
                                .setImageResource(com.calvera.R.drawable.icon_xianshi_20160223);
                    } else {
                        mLoginPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        ivPassword
                                .setImageResource(com.calvera.R.drawable.icon_yincang_20160223);
                    }
                    isChecked = !isChecked;
                    // Moves the cursor back to the end of the text after the input type changes.
                    mLoginPwdEt.setSelection(mLoginPwdEt.getText().toString().length());
                    break;
                case R.id.tv_login:
                    //无注册登陆
                    startActivityForResult(new Intent(LoginActivity.this, NoRegLoginActivity.class), NO_REG_LOGIN);
                    break;
                case R.id.register_btn:
                    //注册
                    startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), REGISTER);
                    break;
                case R.id.find_pwd_btn:
                    //忘记密码
                    startActivityForResult(new Intent(LoginActivity.this, FindPwdActivity.class), FORGET);
                    break;

                case R.id.login:
                    login();
                    break;
            }
        }
    };

    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the Done action is handled here; any other action returns false so the default
            // editor handling still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mLoginBtn.performClick();
                return true;
            }

            return false;
        }
    };    
}
