/*
 * Holds two int ids, three strings and an int selected value, made Parcelable. The constructor
 * reads in the same order writeToParcel writes: img_id, id, label, price, format_price, selected.
 * Changing one side without the other shifts every later field.
 */
package com.calvera.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsValue implements Parcelable {
    public int img_id;
    public int id;
    public String label;
    public String price;
    public String format_price;
    public int selected;

    protected GoodsValue(Parcel in) {
        img_id = in.readInt();
        id = in.readInt();
        label = in.readString();
        price = in.readString();
        format_price = in.readString();
        selected = in.readInt();
    }

    public static final Creator<GoodsValue> CREATOR = new Creator<GoodsValue>() {
        @Override
        public GoodsValue createFromParcel(Parcel in) {
            return new GoodsValue(in);
        }

        @Override
        public GoodsValue[] newArray(int size) {
            return new GoodsValue[size];
        }
    };

    /**
     * Leaves every int at 0 and every string null until the fields are assigned.
     */
    public GoodsValue() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(img_id);
        dest.writeInt(id);
        dest.writeString(label);
        dest.writeString(price);
        dest.writeString(format_price);
        dest.writeInt(selected);
    }
}
