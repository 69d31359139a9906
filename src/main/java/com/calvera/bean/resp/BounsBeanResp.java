/*
 * Bonus entry that crosses Android Parcels. writeToParcel writes four strings and then
 * can_receive, and the Parcel constructor reads them back in the same order.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class BounsBeanResp implements Parcelable{

    public String type_id;
    public String type_money;
    public String content;
    public String name;
    public int can_receive;
    /**
     * position is not parcelled, so an instance rebuilt through CREATOR gets -1 from this
     * initializer, which runs before the constructor body.
     */
    public int position = -1;

    public BounsBeanResp() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type_id);
        dest.writeString(type_money);
        dest.writeString(content);
        dest.writeString(name);
        dest.writeInt(can_receive);
    }

    /**
     * Reads must mirror the write order exactly; swapping two readString calls would silently
     * exchange those field values.
     */
    protected BounsBeanResp(Parcel in) {
        type_id = in.readString();
        type_money = in.readString();
        content = in.readString();
        name = in.readString();
        can_receive = in.readInt();
    }

    public static final Creator<BounsBeanResp> CREATOR = new Creator<BounsBeanResp>() {
        @Override
        public BounsBeanResp createFromParcel(Parcel in) {
            return new BounsBeanResp(in);
        }

        @Override
        public BounsBeanResp[] newArray(int size) {
            return new BounsBeanResp[size];
        }
    };
}
