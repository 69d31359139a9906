/*
 * Lets the user edit a nickname received in the "extra:nick_name" intent extra and submit it
 * through ModifyUserInfoBiz. initialize fills the field and builds the biz. The complete button
 * runs modifyNickName, which validates the trimmed text and sends it as a single SignField. On
 * success the callback commits the name to mNickName and the cached App user, broadcasts
 * "change_user_data", returns the name as RESULT_OK data and finishes. initBiz runs only inside
 * initialize, so mModifyUserInfoBiz stays null until initialize has run.
 */
package com.calvera.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.calvera.R;
import com.calvera.activity.base.BaseProgressActivity;
import com.calvera.app.App;
import com.calvera.bean.SignField;
import com.calvera.bean.User;
import com.calvera.bean.resp.JumpNoticeBeanResp;
import com.calvera.common.ToastUser;
import com.calvera.lib.help.Helper;
import com.calvera.setting.http.ModifyUserInfoBiz;
import com.calvera.widget.ClearEditText;
import com.cydavio.library.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyNickNameActivity extends BaseProgressActivity implements View.OnClickListener{
	
	/**
	 * Last name the server accepted (or the one passed in); modifyNickName sends nothing while the
	 * trimmed text equals it.
	 */
	private String mNickName ;
	private String mPendingNickName;
	private ModifyUserInfoBiz mModifyUserInfoBiz;
	private ClearEditText mModifyEt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState, String savedInstanceStateTag) {

		setContentView(R.layout.modify_nickname_activity);
		PushAgent.getInstance(this).onAppStart();
		findViewById(R.id.tv_back).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	@Override
	protected void findView() {

		super.findView();
		mModifyEt = (ClearEditText)findViewById(R.id.modify_et);
		findViewById(R.id.modify_complete_tv).setOnClickListener(this);
	}

	@Override
	protected void initialize() {

		mNickName = getIntent().getStringExtra("extra:nick_name");
		if( !TextUtils.isEmpty(mNickName)) {
			mModifyEt.setText(mNickName);
			// Puts the cursor after the prefilled text, so typing continues at the end.
			mModifyEt.setSelection(mNickName.length());
		}
		initBiz();
	}
	private void initBiz() {

		// 初始化修改用户资料Biz
		mModifyUserInfoBiz = new ModifyUserInfoBiz(this, new ModifyUserInfoBiz.OnListener() {
			@Override
			public void onResponeOk(JumpNoticeBeanResp result) {

				dismissProgressDialog();
				// Committing here means a second tap with the same text hits the equality check in
				// modifyNickName and sends nothing.
				mNickName = mPendingNickName;
				User user = App.getInstance().getUser_2();
				// With no cached user, only the broadcast and the result intent carry the new
				// name.
				if (Helper.isNotNull(user)) {

					user.nickname = mNickName;
					App.getInstance().setUser(user);
				}

				sendBroadcast(new Intent("change_user_data"));
				Intent data = new Intent();
				data.putExtra("extra:nick_name",mNickName);
				setResult(RESULT_OK,data);
				finish();
			}

			@Override
			public void onResponeFail(String msg, int responseCode) {

				ToastUtil.show(ModifyNickNameActivity.this, msg);
				dismissProgressDialog();
			}
		});
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.tv_back:
				doBack(-1,null);
				
				break;
			case R.id.modify_complete_tv:
				modifyNickName();
				break;
		}
	}
	private void modifyNickName() {

		String content = mModifyEt.getText().toString().trim();
		// Text made only of spaces trims to empty, so it shows the hint and sends nothing.
		if(TextUtils.isEmpty(content)) {

			ToastUtil.show(this, getString(R.string.nick_name_hint));
			return;
		}else if(!content.equals(mNickName)){
			// Accepts 2 to 16 characters after trimming: "ab" passes, while "a" or a 17-character
			// name shows user_name_wrong.
			if(content.length()>1&&content.length()<17) {
				String userName;
			    // Allows only CJK ideographs in this range, ASCII letters, digits and underscore,
			    // so "nick_01" matches but "nick-01" fails on the hyphen.
			    userName = "^[\u4e00-\u9fa5A-Za-z0-9_]+$";
				Pattern p=Pattern.compile(userName);
				Matcher m=p.matcher(content);
				 boolean r=m.matches();
				 if (!r) {
					ToastUser.showToast(R.string.user_name_wrong);
					return;
				}
				// The new name is held until the request succeeds, when the success callback writes
				// this value into the cached user and the result intent.
				mPendingNickName = content;
			}else {
				ToastUser.showToast(R.string.user_name_wrong);
				return;
			}
			ArrayList<SignField> signFields = new ArrayList<SignField>();
			SignField signField = new SignField();
			signField.id = "7";
			signField.value = content;
			signFields.add(signField);
			mModifyUserInfoBiz.request(signFields);
			// Each of the two biz callbacks dismisses this dialog.
			showProgressDialog();
		}
	}
	@Override
	protected void reLoad() {

		initialize();
	}
	
	/**
	 * Ignores both arguments and finishes without setResult, so the caller gets RESULT_CANCELED
	 * and no name.
	 */
	protected void doBack(int keyCode, KeyEvent event) {

		finish();
	}
}
