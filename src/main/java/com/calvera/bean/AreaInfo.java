/*
 * Describes one area entry (code, name, postcode, leaf flag and check flag) that can pass between
 * Android components as a Parcelable. Only this class's own Creator sets isLeaf and post, since no
 * setter for them is shown.
 */
package com.calvera.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AreaInfo implements Parcelable {

	/**是否为二级链接 0为一级地址  1 为二级地址*/
	private String isLeaf; 

	/** 邮政编码 */
	private String post;

	/** 所选id */
	public String divisionCode;
	/** 区域名称 */
	public String divisionName;
	/**是否选择 0为未选中 1为选择*/
	public int isCheck;

	public static final Creator<AreaInfo> CREATOR = new Creator<AreaInfo>() {
		@Override
		public AreaInfo createFromParcel(Parcel in) {
			// Fields are read back in exactly the order writeToParcel writes them: isLeaf, post,
			// divisionCode, divisionName, isCheck. A new field must be added at the same position
			// in both methods, or every later read shifts.
			AreaInfo provinceInfo = new AreaInfo();
			provinceInfo.isLeaf = in.readString();
			provinceInfo.post = in.readString();
			provinceInfo.divisionCode = in.readString();
			provinceInfo.divisionName = in.readString();
			provinceInfo.isCheck = in.readInt();
			return provinceInfo;
		}

		@Override
		public AreaInfo[] newArray(int size) {
			return new AreaInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(isLeaf);
		dest.writeString(post);
		dest.writeString(divisionCode);
		dest.writeString(divisionName);
		dest.writeInt(isCheck);
	}
}
