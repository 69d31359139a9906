/*
 * Answers whether particular activities are currently held by the App instance, with every check
 * going through containActivity, which passes the question to App.getInstance().
 */
package com.calvera.filter;

import com.calvera.activity.SplashActivity;
import com.calvera.app.App;
import com.calvera.mall.ui.SlideMainActivity;
import com.calvera.setting.ui.LoginActivity;

/**
 * 常用工具类
 */
public class Util {

	public static boolean isRunning() {
		return containActivity(SlideMainActivity.class);
	}
	
	/**
	 * True while either the splash screen or the login screen is held.
	 */
	public static boolean isRunningButNotLogin() {
		if (containActivity(SplashActivity.class)
				|| containActivity(LoginActivity.class)) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean containActivity(Class<?> clazz) {
		if (App.getInstance().containActivity(clazz)) {
			return true;
		} else {
			return false;
		}
	}
}
