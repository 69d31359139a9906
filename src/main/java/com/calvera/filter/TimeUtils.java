/*
 * Formats a duration given in seconds as Chinese countdown text in days, hours and minutes, and
 * checks network availability. The three countdown formatters repeat the same split; getTimeData
 * also returns the leftover seconds, and getTimeShowDataTwo shows only the largest non-zero unit.
 */
package com.calvera.filter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class TimeUtils {
	private static long DAYTIME = 24 * 60 * 60;
	private static long HOURTIME = 60 * 60;
	private static long MINTIME = 60;
	private static String DAY = "天";
	private static String HOUR = "时";
	private static String MIN = "分";

	/**
	 * Splits into whole days, then hours, then minutes, padding each to two digits: 90061 seconds
	 * gives "剩余01天01时01分". Seconds are dropped, and a day count above 99 is printed in full.
	 */
	public static String getLeftTime(long time) {
		int day = (int) (time / (DAYTIME));
		int hour = (int) (time % DAYTIME / HOURTIME);
		int min = (int) (time % DAYTIME % HOURTIME / MINTIME);
		StringBuilder sb = new StringBuilder();
		sb.append("剩余");
		if (day < 10) {
			sb.append("0");
		}
		sb.append(day).append(DAY);
		if (hour < 10) {
			sb.append("0");
		}
		sb.append(hour).append(HOUR);
		if (min < 10) {
			sb.append("0");
		}
		sb.append(min).append(MIN);
		return sb.toString();
	}

	public static Object[] getTimeData(long time) {
		Object[] objects = new Object[2];
		int day = (int) (time / (DAYTIME));
		int hour = (int) (time % DAYTIME / HOURTIME);
		int min = (int) (time % DAYTIME % HOURTIME / MINTIME);
		StringBuilder sb = new StringBuilder();
		sb.append("剩余");
		if (day < 10) {
			sb.append("0");
		}
		sb.append(day).append(DAY);
		if (hour < 10) {
			sb.append("0");
		}
		sb.append(hour).append(HOUR);
		if (min < 10) {
			sb.append("0");
		}
		sb.append(min).append(MIN);
		objects[0] = sb;
		// Seconds left after the whole minutes are taken out, for example 1 for an input of 90061.
		objects[1] = (int) (time - day * (DAYTIME) - hour * HOURTIME - min
				* MINTIME);
		return objects;
	}

	/**
	 * Produces the same text as getLeftTime but returns the builder, so callers can append more to
	 * it.
	 */
	public static StringBuilder getTimeShowData(long time) {
		int day = (int) (time / (DAYTIME));
		int hour = (int) (time % DAYTIME / HOURTIME);
		int min = (int) (time % DAYTIME % HOURTIME / MINTIME);
		StringBuilder sb = new StringBuilder();
		sb.append("剩余");
		if (day < 10) {
			sb.append("0");
		}
		sb.append(day).append(DAY);
		if (hour < 10) {
			sb.append("0");
		}
		sb.append(hour).append(HOUR);
		if (min < 10) {
			sb.append("0");
		}
		sb.append(min).append(MIN);
		return sb;
	}
	
	/**
	 * Shows one unit only: 3661 gives "1小时", and anything under a minute gives "0分钟".
	 */
	public static String getTimeShowDataTwo(long time) {
		int day = (int) (time / (DAYTIME));
		int hour = (int) (time % DAYTIME / HOURTIME);
		int min = (int) (time % DAYTIME % HOURTIME / MINTIME);
		StringBuilder sb = new StringBuilder();
		if(day!=0){
			sb.append(day).append(DAY);
		}else if(hour!=0){
			sb.append(hour).append("小时");
		}else {
			sb.append(min).append("分钟");
		}
		return sb.toString();
	}
	
	/**
	 * Returns false for a null context or when no network is active; otherwise it returns the
	 * active network's isAvailable result.
	 */
	public static boolean isNetworkConnected(Context context) {
        if (context != null) {  
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
            if (mNetworkInfo != null) {  
                return mNetworkInfo.isAvailable();  
            }  
        }  
        return false;  
    }
}
