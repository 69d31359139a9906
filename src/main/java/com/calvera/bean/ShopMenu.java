/*
 * Menu entry with an id, name, logo and child items, parcelable so a null child list stays null
 * and an empty one stays empty. A flag byte written before the list tells the reader which case
 * follows.
 */
package com.calvera.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShopMenu implements Parcelable {
    public int id;
    public String name;
    public String logo;
    public ArrayList<ShopMenuItem> children = new ArrayList<>();

    public ShopMenu() {
    }

    protected ShopMenu(Parcel in) {
        id = in.readInt();
        name = in.readString();
        logo = in.readString();
        // Flag 0x01 means a list follows; anything else leaves children null, replacing the
        // field's default empty list.
        if (in.readByte() == 0x01) {
            children = new ArrayList<>();
            in.readList(children, ShopMenuItem.class.getClassLoader());
        } else {
            children = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(logo);
        // An empty list still writes 0x01 plus the list, so it reads back as an empty list rather
        // than null.
        if (children == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(children);
        }
    }

    public static final Parcelable.Creator<ShopMenu> CREATOR = new Parcelable.Creator<ShopMenu>() {
        @Override
        public ShopMenu createFromParcel(Parcel in) {
            return new ShopMenu(in);
        }

        @Override
        public ShopMenu[] newArray(int size) {
            return new ShopMenu[size];
        }
    };
}
