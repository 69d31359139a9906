/*
 * Carries an order number and an optional share object between Android components as a Parcelable.
 * The parcel constructor must read the fields in the same order that writeToParcel writes them.
 */
package com.calvera.alipay;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvera.bean.resp.ShareBeanResp;

public class OrderSn implements Parcelable {

	protected OrderSn(Parcel in) {
		orderNo = in.readString();
		// readValue pairs with writeValue in writeToParcel, so a null share comes back as null,
		// and ShareBeanResp's class loader is needed to rebuild that type.
		share = (ShareBeanResp) in.readValue(ShareBeanResp.class
				.getClassLoader());
	}

	public static final Creator<OrderSn> CREATOR = new Creator<OrderSn>() {
		@Override
		public OrderSn createFromParcel(Parcel in) {
			return new OrderSn(in);
		}

		@Override
		public OrderSn[] newArray(int size) {
			return new OrderSn[size];
		}
	};

	public OrderSn() {

	}
	public String orderNo;

	public ShareBeanResp share;
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(orderNo);
		dest.writeValue(share);
	}
}
