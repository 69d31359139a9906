/*
 * Web jump target with a URL and a title, Parcelable so it can be passed between components.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网页跳转：地址与标题
 */
public class JumpUrlBeanResp implements Parcelable {
    public String url;
    public String title;

    public JumpUrlBeanResp() {
    }

    /**
     * Reads url, then title, mirroring writeToParcel; reordering one side alone swaps the two
     * strings.
     */
    protected JumpUrlBeanResp(Parcel in) {
        url = in.readString();
        title = in.readString();
    }

    public static final Creator<JumpUrlBeanResp> CREATOR = new Creator<JumpUrlBeanResp>() {
        @Override
        public JumpUrlBeanResp createFromParcel(Parcel in) {
            return new JumpUrlBeanResp(in);
        }

        @Override
        public JumpUrlBeanResp[] newArray(int size) {
            return new JumpUrlBeanResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
    }
}
