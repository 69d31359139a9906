/*
 * Parcelable pair of a desplay_url string and a BannerJsonBeanResp jump target. The string is
 * written first and the bean second via writeValue, which records its type so that a null jump_url
 * survives. The Parcel constructor reads them in the same order and casts the value back.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 跳转信息
 **/
public class JumpBeanResp implements Parcelable {

    /**
     * 展示地址
     */
    public String desplay_url;

    /**
     * 接口信息
     */
    public BannerJsonBeanResp jump_url;

    protected JumpBeanResp(Parcel in) {
        desplay_url = in.readString();
        jump_url = (BannerJsonBeanResp) in.readValue(BannerJsonBeanResp.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(desplay_url);
        dest.writeValue(jump_url);
    }

    public static final Creator<JumpBeanResp> CREATOR = new Creator<JumpBeanResp>() {
        @Override
        public JumpBeanResp createFromParcel(Parcel in) {
            return new JumpBeanResp(in);
        }

        @Override
        public JumpBeanResp[] newArray(int size) {
            return new JumpBeanResp[size];
        }
    };
}
