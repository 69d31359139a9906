/*
 * Declares a Parcelable with no fields: describeContents returns 0 and writeToParcel writes
 * nothing.
 */
package com.calvera.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsCategory implements Parcelable{

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
