/*
 * Gives the constants int codes from 0 to 3; getCommentStatus(int) searches values() in turn and
 * returns null for any code outside 0 to 3.
 */
package com.calvera.bean;

public enum OrderCommentStatus {
	CMT_INIT(0), CMT_AWAIT(1), CMT_DONE(2), CMT_AFTER(3);
	private int orderType;

	private OrderCommentStatus(int type) {
		orderType = type;
	}

	public int getCommentStatus() {
		return orderType;
	}

	public static OrderCommentStatus getCommentStatus(int type) {
		for (OrderCommentStatus stu : values()) {
			if (stu.getCommentStatus() == type) {
				return stu;
			}
		}
		return null;
	}
}
