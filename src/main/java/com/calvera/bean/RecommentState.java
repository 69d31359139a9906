/*
 * Two constants with codes 0 and 1; getState(int) returns the matching constant, or null for any
 * other code.
 */
package com.calvera.bean;

/**
 * RecommentState推荐状态枚举
 */
public enum RecommentState {
	NOTRECOMMEND(0), RECOMMEND(1);

	private int state;

	private RecommentState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public static RecommentState getState(int state) {
		for (RecommentState stu : values()) {
			if (stu.getState() == state) {
				return stu;
			}
		}
		return null;
	}
}
