package com.cydavio.library.activity;

import android.content.Context;
import android.content.Intent;

/**
 * 应用内广播：action 为 包名 + ".broadcast"，extra "intent" 为消息码。
 * 每个 BaseActivity/BaseFragmentActivity 都注册了接收器，36866 让它们全部关闭。
 */
public class BaseUtils {

	/** 退出应用的消息码 */
	private static final int REQUEST_EXIT = 36866;

	/** 请求退出应用：关闭所有打开的界面 */
	public static void requestExit(Context context) {
		sendBroadcast(context, REQUEST_EXIT);
	}

	/** 向应用内所有界面发送消息码 */
	public static void sendBroadcast(Context context, int code) {
		Intent intent = new Intent(context.getPackageName() + ".broadcast");
		intent.setPackage(context.getPackageName());
		intent.putExtra("intent", code);
		context.sendBroadcast(intent);
	}
}
