/*
 * Parcelable notice jump holding two strings. Unlike JumpBeanResp, jump_url is written and read
 * before desplay_url here, and both methods must keep that order or the two values swap.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class JumpNoticeBeanResp implements Parcelable {

    /**
     * 跳转地址1hao
     */
    public String jump_url;
    /**
     * 跳转地址2hao
     */
    public String desplay_url;

    protected JumpNoticeBeanResp(Parcel in) {
        jump_url = in.readString();
        desplay_url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jump_url);
        dest.writeString(desplay_url);
    }

    public static final Creator<JumpNoticeBeanResp> CREATOR = new Creator<JumpNoticeBeanResp>() {
        @Override
        public JumpNoticeBeanResp createFromParcel(Parcel in) {
            return new JumpNoticeBeanResp(in);
        }

        @Override
        public JumpNoticeBeanResp[] newArray(int size) {
            return new JumpNoticeBeanResp[size];
        }
    };
}
