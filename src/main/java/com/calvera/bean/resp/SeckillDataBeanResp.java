/*
 * One flash-sale session: start and end as longs, two remaining counters and the session's goods
 * list. The list is parcelled with a presence flag in front of it.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvera.lib.help.Helper;

import java.util.ArrayList;
import java.util.List;

public class SeckillDataBeanResp implements Parcelable{

    public long start;

    public long end;

    public int start_rest;

    public int end_rest;

    public List<SeckillBeanResp> goods;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeLong(start);
        dest.writeLong(end);
        dest.writeInt(start_rest);
        dest.writeInt(end_rest);
        // A list that Helper.isNull reports is sent as flag 0x00 with no list body, and the reader
        // then sets goods to null.
        if (Helper.isNull(goods)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(goods);
        }
    }

    /**
     * Reads the two longs, the two ints and then the flag, matching the write order. readList
     * fills a new ArrayList and needs SeckillBeanResp's class loader to find its CREATOR.
     */
    protected SeckillDataBeanResp(Parcel in) {
        start = in.readLong();
        end = in.readLong();
        start_rest = in.readInt();
        end_rest = in.readInt();
        if (in.readByte() == 0x01) {
            goods = new ArrayList<>();
            in.readList(goods, SeckillBeanResp.class.getClassLoader());
        } else {
            goods = null;
        }
    }

    public static final Creator<SeckillDataBeanResp> CREATOR = new Creator<SeckillDataBeanResp>() {
        @Override
        public SeckillDataBeanResp createFromParcel(Parcel in) {
            return new SeckillDataBeanResp(in);
        }

        @Override
        public SeckillDataBeanResp[] newArray(int size) {
            return new SeckillDataBeanResp[size];
        }
    };
}
