/*
 * Spec bean with a name and a list of GoodsValue options, Parcelable so it can be passed between
 * components. Its parcel form writes a one-byte presence flag before the list, so a null list
 * comes back null and an empty one comes back empty.
 */
package com.calvera.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品规格：规格名与可选值
 */
public class GoodsSpec implements Parcelable {
    public String name;
    /**
     * Starts empty for the no-argument constructor; the Parcel constructor always replaces it.
     */
    public List<GoodsValue> value = new ArrayList<GoodsValue>();

    public GoodsSpec() {
    }

    protected GoodsSpec(Parcel in) {
        name = in.readString();
        // 0x01 means a list of GoodsValue follows. 0x00 restores null.
        if (in.readByte() == 0x01) {
            value = new ArrayList<GoodsValue>();
            // readList needs GoodsValue's class loader to rebuild the elements that writeList
            // wrote.
            in.readList(value, GoodsValue.class.getClassLoader());
        } else {
            value = null;
        }
    }

    public static final Creator<GoodsSpec> CREATOR = new Creator<GoodsSpec>() {
        @Override
        public GoodsSpec createFromParcel(Parcel in) {
            return new GoodsSpec(in);
        }

        @Override
        public GoodsSpec[] newArray(int size) {
            return new GoodsSpec[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        if (value == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(value);
        }
    }
}
