/*
 * Name and value attribute bean that can be passed between components as a Parcelable.
 */
package com.calvera.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品属性（名称/值）
 */
public class GoodsAttr implements Parcelable {
    public String name;
    public String value;

    public GoodsAttr() {
    }

    /**
     * Reads name, then value, the same order writeToParcel writes them; changing one side alone
     * swaps the two fields.
     */
    protected GoodsAttr(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    public static final Creator<GoodsAttr> CREATOR = new Creator<GoodsAttr>() {
        @Override
        public GoodsAttr createFromParcel(Parcel in) {
            return new GoodsAttr(in);
        }

        @Override
        public GoodsAttr[] newArray(int size) {
            return new GoodsAttr[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }
}
