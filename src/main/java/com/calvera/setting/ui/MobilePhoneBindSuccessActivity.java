/*
 * Shows whether the cached user has a phone bound, and offers the matching next step. reload picks
 * one of two layouts from user.mobile_phone and sets isChange to match. The button then opens
 * ChangePhoneActivity for a bound number, or MobilePhoneBindActivity for an unbound one. Either
 * way it sets RESULT_OK and finishes, so the next screen replaces this one.
 */
package com.calvera.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.AppActivity;
import com.calvera.app.App;
import com.calvera.bean.User;

/**
 * 修改绑定手机结果页面
 */
public class MobilePhoneBindSuccessActivity extends AppActivity {
	private ImageView bindSuccessIv;// 绑定成功图片
	private TextView phoneShowTv;// 显示的手机号码
	private TextView phoneSafeTv;// 修改提示
	private Button bindChangeBtn;// 修改手机

	/**
	 * True when a number is bound; chooses between the change flow and the bind flow.
	 */
	private boolean isChange;
	private User user;

	// 监听器
	View.OnClickListener onclicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_phonechange_back:// 返回
				doBack(RESULT_OK, null);
				break;
			case R.id.bindchange_btn:// 修改手机 
				Intent intent = null;
				if(isChange){
					intent = new Intent(MobilePhoneBindSuccessActivity.this, ChangePhoneActivity.class);
				}else{
					intent = new Intent(MobilePhoneBindSuccessActivity.this, MobilePhoneBindActivity.class);
					// The flag goes as the string "true", under the key MobilePhoneBindActivity
					// names IS_BIND_SUCC.
					intent.putExtra("isMobilePhoneBindSuccess", "true");
				}
				setResult(RESULT_OK);	
				startActivity(intent);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobilephonebind_success);
		initializationData();
	}

	@Override
	protected void initViews() {
		bindSuccessIv = (ImageView) findViewById(R.id.bindsuccess_iv);
		phoneShowTv = (TextView) findViewById(R.id.phoneshow_tv);
		phoneSafeTv = (TextView) findViewById(R.id.phonesafe_tv);
		bindChangeBtn = (Button) findViewById(R.id.bindchange_btn);
		// 返回
		findViewById(R.id.tv_phonechange_back).setOnClickListener(onclicklistener);
		bindChangeBtn.setOnClickListener(onclicklistener);
	}

	@Override
	protected void reload() {
		isChange = true;
		user = App.getInstance().getUser_2();
		// TextUtils.isEmpty treats both null and "" as no phone bound.
		if(TextUtils.isEmpty(user.mobile_phone)){
			bindSuccessIv.setBackgroundResource(R.drawable.icon_weibangding);
			phoneShowTv.setText(R.string.text_user_no_bind);
			phoneSafeTv.setText(R.string.text_user_no_bind_add);
			bindChangeBtn.setText(R.string.text_user_no_bind_add_go);
			isChange = false;
		}else{
			bindSuccessIv.setBackgroundResource(R.drawable.icon_yibangding);
			phoneShowTv.setText(getString(R.string.text_user_no_change, user.mobile_phone));
			phoneSafeTv.setText(R.string.text_user_no_bind_change);
			bindChangeBtn.setText(R.string.text_user_no_bind_change_go);
			isChange = true;
		}
	}
	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		finish();
	}
}
