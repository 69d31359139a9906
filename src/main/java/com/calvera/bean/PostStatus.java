/*
 * Maps six states to codes 0 to 5; getPostStatus(int) searches values() in turn and returns null
 * for codes outside that range.
 */
package com.calvera.bean;

public enum PostStatus {
	QUERY_FAIL(0), NORMAL(1), POSTING(2), RECEIVED(3), RETURNED(4), OTHER(5);
	private int status;

	private PostStatus(int sta) {
		status = sta;
	}

	public int getPostStatus() {
		return status;
	}

	public static PostStatus getPostStatus(int type) {
		for (PostStatus stu : values()) {
			if (stu.getPostStatus() == type) {
				return stu;
			}
		}
		return null;
	}
}
