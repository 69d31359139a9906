/*
 * Groups the popularity page data: a country list, a category list and a background image,
 * parcelled in that order. Each list is preceded by a marker byte: 0x01 followed by writeList when
 * present, and 0x00 alone when Helper.isNull reports it.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvera.lib.help.Helper;

import java.util.ArrayList;
import java.util.List;

public class HotBeanResp implements Parcelable{
	public List<HotClassBeanResp> country_list;//国家列表
	public List<HomeHotBeanResp> category_list;//人气分类列表
	public String background_image;//背景图
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (Helper.isNull(country_list)) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(country_list);
		}
		if (Helper.isNull(category_list)) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(category_list);
		}
		dest.writeString(background_image);
	}


	public static final Creator<HotBeanResp> CREATOR = new Creator<HotBeanResp>() {
		@Override
		public HotBeanResp createFromParcel(Parcel in) {
			return new HotBeanResp(in);
		}

		@Override
		public HotBeanResp[] newArray(int size) {
			return new HotBeanResp[size];
		}
	};

	/**
	 * Reads the markers in the same order as writeToParcel, leaves a list null when its marker is
	 * not 0x01, and rebuilds present lists as ArrayList whatever List type was written.
	 */
	protected HotBeanResp(Parcel in) {
		if (in.readByte() == 0x01) {
			country_list = new ArrayList<>();
			in.readList(country_list, HotClassBeanResp.class.getClassLoader());
		} else {
			country_list = null;
		}
		if (in.readByte() == 0x01) {
			category_list = new ArrayList<>();
			in.readList(category_list, HomeHotBeanResp.class.getClassLoader());
		} else {
			category_list = null;
		}
		background_image = in.readString();
	}
}
