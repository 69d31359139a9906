/*
 * Holds goods and shop search results that can cross Parcel boundaries. Each list is preceded by a
 * one-byte flag, so a null list survives the round trip.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvera.lib.help.Helper;

import java.util.ArrayList;
import java.util.List;

public class SearchBeanResp implements Parcelable {

    public List<GoodsBeanResp> goods;

    public List<ShopsBeanResp> shops;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        // Flag 0x00 means no list follows. Anything Helper.isNull reports is sent this way and is
        // read back as null, never as an empty list.
        if (Helper.isNull(goods)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(goods);
        }
        if (Helper.isNull(shops)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(shops);
        }
    }

    protected SearchBeanResp(Parcel in) {
        // Reads each flag and then its list, in the same goods-then-shops order the writer used.
        // Any flag other than 0x01 leaves the field null and reads no list.
        if (in.readByte() == 0x01) {
            goods = new ArrayList<>();
            in.readList(goods, GoodsBeanResp.class.getClassLoader());
        } else {
            goods = null;
        }
        if (in.readByte() == 0x01) {
            shops = new ArrayList<>();
            in.readList(shops, ShopsBeanResp.class.getClassLoader());
        } else {
            shops = null;
        }
    }

    public static final Creator<SearchBeanResp> CREATOR = new Creator<SearchBeanResp>() {
        @Override
        public SearchBeanResp createFromParcel(Parcel in) {
            return new SearchBeanResp(in);
        }

        @Override
        public SearchBeanResp[] newArray(int size) {
            return new SearchBeanResp[size];
        }
    };
}
