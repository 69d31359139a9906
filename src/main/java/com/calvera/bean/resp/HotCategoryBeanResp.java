/*
 * Parcelable holder for a category's id, name and logo. writeToParcel writes the three strings and
 * the Parcel constructor reads them back in the same order.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class HotCategoryBeanResp implements Parcelable{
    public String cat_id;
    public String cat_name;
    public String logo;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Public no-arg constructor for building instances outside a Parcel; all three fields stay
     * null.
     */
    public HotCategoryBeanResp() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cat_id);
        dest.writeString(cat_name);
        dest.writeString(logo);
    }

    public static final Creator<HotCategoryBeanResp> CREATOR = new Creator<HotCategoryBeanResp>() {
        @Override
        public HotCategoryBeanResp createFromParcel(Parcel in) {
            return new HotCategoryBeanResp(in);
        }

        @Override
        public HotCategoryBeanResp[] newArray(int size) {
            return new HotCategoryBeanResp[size];
        }
    };

    protected HotCategoryBeanResp(Parcel in) {
        cat_id = in.readString();
        cat_name = in.readString();
        logo = in.readString();
    }
}
