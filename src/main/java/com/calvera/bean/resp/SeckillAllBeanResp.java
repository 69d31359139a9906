/*
 * Parcelable wrapper around one SeckillDataBeanResp.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class SeckillAllBeanResp implements Parcelable {

    public SeckillDataBeanResp act_list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the object with its type, so a null act_list is also allowed, and
        // readValue then returns null.
        dest.writeValue(act_list);
    }

    protected SeckillAllBeanResp(Parcel in) {
        // The class loader lets readValue find the nested type's CREATOR. The cast holds because
        // only a SeckillDataBeanResp or null was written.
        act_list = (SeckillDataBeanResp) in.readValue(SeckillDataBeanResp.class.getClassLoader());
    }

    public static final Creator<SeckillAllBeanResp> CREATOR = new Creator<SeckillAllBeanResp>() {
        @Override
        public SeckillAllBeanResp createFromParcel(Parcel in) {
            return new SeckillAllBeanResp(in);
        }

        @Override
        public SeckillAllBeanResp[] newArray(int size) {
            return new SeckillAllBeanResp[size];
        }
    };
}
