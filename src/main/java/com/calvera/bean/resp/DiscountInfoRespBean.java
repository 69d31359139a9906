/*
 * Pairs a BannerJsonBeanResp jump payload with a message string and carries both through Parcels.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscountInfoRespBean implements Parcelable {

    public BannerJsonBeanResp jump_api;
    public String message;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags jump_api with its type, so the nested object is written through its own
        // writeToParcel, and null is recorded as well. readValue needs BannerJsonBeanResp's class
        // loader to find its CREATOR.
        dest.writeValue(this.jump_api);
        dest.writeString(this.message);
    }

    protected DiscountInfoRespBean(Parcel in) {
        this.jump_api = (BannerJsonBeanResp) in.readValue(BannerJsonBeanResp.class.getClassLoader());
        this.message = in.readString();
    }

    public static final Parcelable.Creator<DiscountInfoRespBean> CREATOR = new Parcelable.Creator<DiscountInfoRespBean>() {
        @Override
        public DiscountInfoRespBean createFromParcel(Parcel source) {
            return new DiscountInfoRespBean(source);
        }

        @Override
        public DiscountInfoRespBean[] newArray(int size) {
            return new DiscountInfoRespBean[size];
        }
    };
}
