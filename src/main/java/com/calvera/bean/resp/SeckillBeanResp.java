/*
 * One flash-sale item that can be parcelled: ids and name, start and end times as longs, remaining
 * counters, two prices, stock counts and an image.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvera.bean.Photo;

public class SeckillBeanResp implements Parcelable {

    public String act_id;

    public String goods_id;

    public String goods_name;

    public Photo img;

    public long start_time;

    public long end_time;

    public int start_rest;

    public int end_rest;

    public double original_price;

    public double current_price;

    public int all_amount; //可下单数量

    public int finish_amount; //"已完成"数量

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields go out in a fixed order that differs from the declaration order: current_price comes
     * before original_price, and img goes last through writeValue, which also records null.
     */
    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeString(act_id);
        dest.writeString(goods_id);
        dest.writeString(goods_name);
        dest.writeLong(start_time);
        dest.writeLong(end_time);
        dest.writeDouble(current_price);
        dest.writeDouble(original_price);
        dest.writeInt(start_rest);
        dest.writeInt(end_rest);
        dest.writeInt(all_amount);
        dest.writeInt(finish_amount);
        dest.writeValue(img);
    }

    /**
     * Must mirror writeToParcel exactly. If the two price reads were swapped, a 99.0 current price
     * and a 199.0 original price would come back reversed with no error, since both are doubles.
     */
    protected SeckillBeanResp(Parcel in) {
        act_id = in.readString();
        goods_id = in.readString();
        goods_name = in.readString();
        start_time = in.readLong();
        end_time = in.readLong();
        current_price = in.readDouble();
        original_price = in.readDouble();
        start_rest = in.readInt();
        end_rest = in.readInt();
        all_amount = in.readInt();
        finish_amount = in.readInt();
        img = (Photo) in.readValue(Photo.class.getClassLoader());
    }

    public static final Creator<SeckillBeanResp> CREATOR = new Creator<SeckillBeanResp>() {
        @Override
        public SeckillBeanResp createFromParcel(Parcel in) {
            return new SeckillBeanResp(in);
        }

        @Override
        public SeckillBeanResp[] newArray(int size) {
            return new SeckillBeanResp[size];
        }
    };
}
