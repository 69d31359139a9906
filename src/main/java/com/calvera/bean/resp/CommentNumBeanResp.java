/*
 * Three strings, name, comment_class and num, that default to empty and travel through Android
 * Parcels in that order.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:评价中按钮bean
 */
public class CommentNumBeanResp implements Parcelable {

    public String name = "";
    public String comment_class = "";
    /**
     * num is a string, so any counting or comparison needs the caller to parse it first.
     */
    public String num = "";

    public CommentNumBeanResp() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.comment_class);
        dest.writeString(this.num);
    }

    /**
     * writeString accepts null and readString returns it, so a field set to null comes back as
     * null rather than as the empty default.
     */
    protected CommentNumBeanResp(Parcel in) {
        this.name = in.readString();
        this.comment_class = in.readString();
        this.num = in.readString();
    }

    public static final Parcelable.Creator<CommentNumBeanResp> CREATOR = new Parcelable.Creator<CommentNumBeanResp>() {
        @Override
        public CommentNumBeanResp createFromParcel(Parcel source) {
            return new CommentNumBeanResp(source);
        }

        @Override
        public CommentNumBeanResp[] newArray(int size) {
            return new CommentNumBeanResp[size];
        }
    };
}
