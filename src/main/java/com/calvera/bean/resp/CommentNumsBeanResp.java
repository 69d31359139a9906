/*
 * Two counts, all_num and img_num, are parcelled as ints in that order and rebuilt by CREATOR
 * through the protected Parcel constructor.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:评价数量bean
 */
public class CommentNumsBeanResp implements Parcelable {

    public int all_num;
    public int img_num;

    public CommentNumsBeanResp() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.all_num);
        dest.writeInt(this.img_num);
    }

    /**
     * Reads all_num first and img_num second; changing the order on one side alone would swap the
     * two counts without error.
     */
    protected CommentNumsBeanResp(Parcel in) {
        this.all_num = in.readInt();
        this.img_num = in.readInt();
    }

    /**
     * CREATOR is the entry point Android uses when unparcelling.
     */
    public static final Creator<CommentNumsBeanResp> CREATOR = new Creator<CommentNumsBeanResp>() {
        @Override
        public CommentNumsBeanResp createFromParcel(Parcel source) {
            return new CommentNumsBeanResp(source);
        }

        @Override
        public CommentNumsBeanResp[] newArray(int size) {
            return new CommentNumsBeanResp[size];
        }
    };
}
