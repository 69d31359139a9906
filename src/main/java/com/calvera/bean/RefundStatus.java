/*
 * Maps refund states to codes 0 to 3; getRefundStatus(int) searches values() in turn and returns
 * null for any other code.
 */
package com.calvera.bean;

public enum RefundStatus {
	UNREFUND(0), APPLY_REFUND(1), REFUNDING(2), REFUND_FINISH(3);
	private int refundStatus;

	private RefundStatus(int status) {
		refundStatus = status;
	}

	public int getRefundStatus() {
		return refundStatus;
	}

	public static RefundStatus getRefundStatus(int status) {
		for (RefundStatus stu : values()) {
			if (stu.getRefundStatus() == status) {
				return stu;
			}
		}
		return null;
	}
}
