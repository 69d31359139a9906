/*
 * Six int counters made Parcelable, read and written in declaration order, so the constructor and
 * writeToParcel must change together. A counter read out of place would silently take another
 * counter's value.
 */
package com.calvera.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderNum implements Parcelable {

	public int await_pay; // 待付款
	public int await_ship; // 待发货
	public int shipped; // 已发货
	public int finihed; // 已完成
	public int await_cmt; // 待评价
	public int refund; // 退款订单

	protected OrderNum(Parcel in) {
		await_pay = in.readInt();
		await_ship = in.readInt();
		shipped = in.readInt();
		finihed = in.readInt();
		await_cmt = in.readInt();
		refund = in.readInt();
	}

	public static final Creator<OrderNum> CREATOR = new Creator<OrderNum>() {
		@Override
		public OrderNum createFromParcel(Parcel in) {
			return new OrderNum(in);
		}

		@Override
		public OrderNum[] newArray(int size) {
			return new OrderNum[size];
		}
	};

	/**
	 * Leaves every counter at 0 until the fields are assigned.
	 */
	public OrderNum() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(await_pay);
		dest.writeInt(await_ship);
		dest.writeInt(shipped);
		dest.writeInt(finihed);
		dest.writeInt(await_cmt);
		dest.writeInt(refund);
	}
}
