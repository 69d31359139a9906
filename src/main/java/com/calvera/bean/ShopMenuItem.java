/*
 * Id and name pair for one shop menu entry, Parcelable so it can be passed between components.
 */
package com.calvera.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 店铺菜单的子项
 */
public class ShopMenuItem implements Parcelable {
    public String id;
    public String name;

    public ShopMenuItem() {
    }

    /**
     * Reads id, then name, mirroring writeToParcel; both strings may be null, because Parcel keeps
     * null.
     */
    protected ShopMenuItem(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<ShopMenuItem> CREATOR = new Creator<ShopMenuItem>() {
        @Override
        public ShopMenuItem createFromParcel(Parcel in) {
            return new ShopMenuItem(in);
        }

        @Override
        public ShopMenuItem[] newArray(int size) {
            return new ShopMenuItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Nothing here holds file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }
}
