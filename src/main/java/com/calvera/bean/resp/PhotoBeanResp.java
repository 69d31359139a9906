/*
 * Parcelable wrapper around a single thumbnail string.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoBeanResp implements Parcelable {

    public String thumb;

    public PhotoBeanResp(){

    }

    /**
     * Reads the one string that writeToParcel wrote. A null thumb is written as a null string and
     * read back as null, so callers must not assume a non-null value after unparcelling.
     */
    protected PhotoBeanResp(Parcel in) {
        thumb = in.readString();
    }

    public static final Creator<PhotoBeanResp> CREATOR = new Creator<PhotoBeanResp>() {
        @Override
        public PhotoBeanResp createFromParcel(Parcel in) {
            return new PhotoBeanResp(in);
        }

        @Override
        public PhotoBeanResp[] newArray(int size) {
            return new PhotoBeanResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumb);
    }
}
