/*
 * Parcelable pair of a goods id and its thumbnail, written and read as two strings in the same
 * order. It is the element type of HotClassBeanResp.goods_list.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class HotChildrenBeanResp implements Parcelable{
    public String goods_id;
    public String goods_thumb;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goods_id);
        dest.writeString(goods_thumb);
    }

    public static final Creator<HotChildrenBeanResp> CREATOR = new Creator<HotChildrenBeanResp>() {
        @Override
        public HotChildrenBeanResp createFromParcel(Parcel in) {
            return new HotChildrenBeanResp(in);
        }

        @Override
        public HotChildrenBeanResp[] newArray(int size) {
            return new HotChildrenBeanResp[size];
        }
    };

    protected HotChildrenBeanResp(Parcel in) {
        goods_id = in.readString();
        goods_thumb = in.readString();
    }
}
