/*
 * Wraps a single ShareBeanResp so it can travel through Android Parcels.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendsPayResp implements Parcelable {

    public ShareBeanResp share;

    public FriendsPayResp() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag before the object and handles null, so no presence flag is
        // needed; the constructor's readValue reverses it.
        dest.writeValue(this.share);
    }

    protected FriendsPayResp(Parcel in) {
        this.share = (ShareBeanResp) in.readValue(ShareBeanResp.class.getClassLoader());
    }

    /**
     * Android locates this CREATOR by name when unparcelling.
     */
    public static final Parcelable.Creator<FriendsPayResp> CREATOR = new Parcelable.Creator<FriendsPayResp>() {
        @Override
        public FriendsPayResp createFromParcel(Parcel source) {
            return new FriendsPayResp(source);
        }

        @Override
        public FriendsPayResp[] newArray(int size) {
            return new FriendsPayResp[size];
        }
    };
}
