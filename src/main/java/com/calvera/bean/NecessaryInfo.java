/*
 * Holds four strings and an int bought value, made Parcelable; the constructor reads id, name,
 * logo, description and bought in the order writeToParcel writes them.
 */
package com.calvera.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NecessaryInfo implements Parcelable {
    public String id; // 商品id
    public String name; // 商品名称
    public String logo; // 商品logo
    public String description; // 商品简介
    /**
     * Parceled with writeInt and readInt, so any int value survives the round trip, not only 0 or
     * 1.
     */
    public int bought; // 是否选中

    protected NecessaryInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        logo = in.readString();
        description = in.readString();
        bought = in.readInt();
    }

    public static final Creator<NecessaryInfo> CREATOR = new Creator<NecessaryInfo>() {
        @Override
        public NecessaryInfo createFromParcel(Parcel in) {
            return new NecessaryInfo(in);
        }

        @Override
        public NecessaryInfo[] newArray(int size) {
            return new NecessaryInfo[size];
        }
    };

    /**
     * Leaves every string null and bought at 0.
     */
    public NecessaryInfo() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeString(description);
        dest.writeInt(bought);
    }
}
