/*
 * Holds one popularity category (an id, two names and a list of child categories) and parcels it.
 * writeToParcel writes the three strings, then a marker byte: 0x00 when
 * Helper.isNull(cat_children) is true, otherwise 0x01 followed by the list. The Parcel constructor
 * reads the same sequence in the same order.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvera.lib.help.Helper;

import java.util.ArrayList;

/**
 * 人气精品
 **/
public class HomeHotBeanResp implements Parcelable{

    public String cat_id;
    public String cat_name;
    public String English_name;
    public ArrayList<HotCategoryBeanResp> cat_children;



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cat_id);
        dest.writeString(cat_name);
        dest.writeString(English_name);
        if (Helper.isNull(cat_children)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(cat_children);
        }
    }


    public static final Creator<HomeHotBeanResp> CREATOR = new Creator<HomeHotBeanResp>() {
        @Override
        public HomeHotBeanResp createFromParcel(Parcel in) {
            return new HomeHotBeanResp(in);
        }

        @Override
        public HomeHotBeanResp[] newArray(int size) {
            return new HomeHotBeanResp[size];
        }
    };

    protected HomeHotBeanResp(Parcel in) {
        cat_id = in.readString();
        cat_name = in.readString();
        English_name = in.readString();
        // Any marker other than 0x01 leaves cat_children null rather than empty, so code reading a
        // parcelled copy must handle null.
        if (in.readByte() == 0x01) {
            cat_children = new ArrayList<>();
            in.readList(cat_children, HotChildrenBeanResp.class.getClassLoader());
        } else {
            cat_children = null;
        }
    }}
