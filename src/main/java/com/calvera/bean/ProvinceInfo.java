/*
 * Parcelable pair of a division code and a name, written and read in that order.
 */
package com.calvera.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProvinceInfo implements Parcelable {

	public String divisionCode;
	public String divisionName; // 名称

	public ProvinceInfo() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ProvinceInfo> CREATOR = new Creator<ProvinceInfo>() {

		@Override
		public ProvinceInfo createFromParcel(Parcel source) {
			// Unlike the constructor-based creators elsewhere, this one builds the object with the
			// no-arg constructor and fills both strings directly, reading the code first to match
			// writeToParcel.
			ProvinceInfo provinceInfo = new ProvinceInfo();
			provinceInfo.divisionCode = source.readString();
			provinceInfo.divisionName = source.readString();
			return provinceInfo;
		}

		@Override
		public ProvinceInfo[] newArray(int size) {
			return new ProvinceInfo[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(divisionCode);
		dest.writeString(divisionName);
	}

}
