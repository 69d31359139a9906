/*
 * Maps payment kinds to int codes 1 to 3; getPayType(int) returns null for any other code,
 * including 0.
 */
package com.calvera.bean;

public enum PayType {
	ALIPAY(1), WEIXIN_PAY(2), FRIEND_PAY(3);
	private int payType;

	private PayType(int type) {
		payType = type;
	}

	public int getPayType() {
		return payType;
	}

	public static PayType getPayType(int type) {
		for (PayType stu : values()) {
			if (stu.getPayType() == type) {
				return stu;
			}
		}
		return null;
	}
}
