// Stand-in for the EaseMob chat SDK: its log helper, writing to the Android log.
package com.easemob.util;

public class EMLog {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
