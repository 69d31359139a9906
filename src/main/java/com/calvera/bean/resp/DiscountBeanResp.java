/*
 * Parcelable record with two int fields followed by four strings. writeToParcel and the protected
 * Parcel constructor walk the fields in the same order, and CREATOR exposes that constructor to
 * Android.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * No no-argument constructor is declared, and the Parcel constructor suppresses the default one.
 * Ordinary code outside the package and its subclasses therefore obtains instances through
 * CREATOR.
 */
public class DiscountBeanResp implements Parcelable {

    public int bonus_money;
    public int bonus_type_id;
    public String topic_discount;
    public String integral_money;
    public String integral_useable;
    public String bonus_id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bonus_money);
        dest.writeInt(this.bonus_type_id);
        dest.writeString(this.topic_discount);
        dest.writeString(this.integral_money);
        dest.writeString(this.integral_useable);
        dest.writeString(this.bonus_id);
    }

    /**
     * Two ints come first and then four strings, matching writeToParcel; reading a string where an
     * int was written would misalign every later field.
     */
    protected DiscountBeanResp(Parcel in) {
        this.bonus_money = in.readInt();
        this.bonus_type_id = in.readInt();
        this.topic_discount = in.readString();
        this.integral_money = in.readString();
        this.integral_useable = in.readString();
        this.bonus_id = in.readString();
    }

    public static final Creator<DiscountBeanResp> CREATOR = new Creator<DiscountBeanResp>() {
        @Override
        public DiscountBeanResp createFromParcel(Parcel source) {
            return new DiscountBeanResp(source);
        }

        @Override
        public DiscountBeanResp[] newArray(int size) {
            return new DiscountBeanResp[size];
        }
    };
}
