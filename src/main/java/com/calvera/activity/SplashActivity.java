/*
 * Shows the launch screen for three seconds and then picks the next screen. reload resets the
 * resource configuration to defaults, posts the routing runnable on a Handler, starts the push
 * agent and calls getUpdateSystem on the preferences. When the runnable runs, a first launch opens
 * the guide, a logged-in user goes to the main screen, and otherwise it either waits one more
 * period when isAutoLoginWait is set or goes to the main screen. onDestroy removes the pending
 * runnable so it cannot start a screen after the splash has gone.
 */
package com.calvera.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.calvera.R;
import com.calvera.activity.base.AppActivity;
import com.calvera.app.App;
import com.calvera.db.DaoSharedPreferences;
import com.calvera.lib.help.Helper;
import com.calvera.mall.ui.SlideMainActivity;
import com.umeng.message.PushAgent;

/**
 * 类名：SplashActivity.java
 * <p>
 * 功能说明：启动页，延时后根据首次启动和登录状态进入引导页或首页
 */
public class SplashActivity extends AppActivity {
	/**
	 * Wait in milliseconds before routing; the extra auto-login wait uses the same length.
	 */
	private static final int DELAY_MILLIS = 3000;
	/**
	 * Cleared in reload and again before a re-post, so one set flag buys exactly one extra wait.
	 */
	private boolean isAutoLoginWait;// 自动登录等待

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		initializationData();
	}

	private Handler mHandler;

	@Override
	protected void initViews() {
	}

	@Override
	protected void reload() {
		// 防止系统字体影响界面效果
		Resources resources = super.getResources();
		Configuration newConfig = new Configuration();
		newConfig.setToDefaults();
		// A default Configuration has a font scale of 1.0, so the system font size setting does
		// not change text size on these screens.
		resources.updateConfiguration(newConfig, resources.getDisplayMetrics());

		isAutoLoginWait = false;
		// The handler is kept in a field so onDestroy can remove the posted runnable.
		mHandler = new Handler();
		// 进入首页
		mHandler.postDelayed(runnable, DELAY_MILLIS);
		
			PushAgent mPushAgent = PushAgent.getInstance(this);
			mPushAgent.enable();
			mPushAgent.onAppStart();
		
		// 获取升级信息
		DaoSharedPreferences.getInstance().getUpdateSystem();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	private boolean isAutoLogin() {// 查看本地有用户名
		return !TextUtils.isEmpty(DaoSharedPreferences.getInstance()
				.getLoginName());
	}

	@Override
	protected void doBack(int messageWhat, KeyEvent msg) {
	}

	// 匿名回调函数
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

				// The first-launch check comes before the login check, so a first launch always
				// shows the guide.
				if (DaoSharedPreferences.getInstance().getIsFirstLogin()) {// 第一次登录跳到引导页
					startActivity(new Intent(SplashActivity.this,
							GuideActivity.class));
					SplashActivity.this.finish();
				} else {
						if (App.getInstance().isLogined()) {
							// 用户已登录,直接去主页
							startActivity(new Intent(SplashActivity.this,
									SlideMainActivity.class));
							SplashActivity.this.finish();
						} else {
							// 用户未登录
							if (isAutoLoginWait) {// 自动登录等待
								isAutoLoginWait = false;
								// Posts the same runnable again, which runs this whole check once
								// more after another DELAY_MILLIS.
								mHandler.postDelayed(runnable, DELAY_MILLIS);
							} else {
								// 直接去主页
								startActivity(new Intent(SplashActivity.this,
										SlideMainActivity.class));
								SplashActivity.this.finish();
							}
						}

				}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mHandler stays null when reload never ran, so there is nothing to remove.
		if (Helper.isNotNull(mHandler)) {
			mHandler.removeCallbacks(runnable);
		}
	}
}
