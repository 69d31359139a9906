// Stand-in for the EaseMob chat SDK: date helpers for the chat list.
package com.easemob.util;

public class DateUtils {
	/** Messages less than this far apart (ms) share one time header: one minute. */
	private static final long CLOSE_ENOUGH_MS = 60 * 1000;

	public static boolean isCloseEnough(long time1, long time2) {
		return Math.abs(time1 - time2) < CLOSE_ENOUGH_MS;
	}
}
