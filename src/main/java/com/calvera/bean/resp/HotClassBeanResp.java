/*
 * Holds one country entry (an id, two names and a goods list) and parcels it. The stream order is
 * id, name, a presence byte with the optional goods list, and then English_name. English_name
 * comes after the list even though it is declared before it, and the Parcel constructor follows
 * the same order.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvera.lib.help.Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * 国家
 **/
public class HotClassBeanResp implements Parcelable {

    public String id;
    public String name;
    public String English_name;
    public List<HotChildrenBeanResp> goods_list;

    @Override
    public int describeContents() {
        return 0;
    }

    public HotClassBeanResp() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        if (Helper.isNull(goods_list)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(goods_list);
        }
        dest.writeString(English_name);
    }

    public static final Creator<HotClassBeanResp> CREATOR = new Creator<HotClassBeanResp>() {
        @Override
        public HotClassBeanResp createFromParcel(Parcel in) {
            return new HotClassBeanResp(in);
        }

        @Override
        public HotClassBeanResp[] newArray(int size) {
            return new HotClassBeanResp[size];
        }
    };

    protected HotClassBeanResp(Parcel in) {
        id = in.readString();
        name = in.readString();
        // Marker 0x01 means writeList ran, and the goods are read back as HotChildrenBeanResp
        // elements. Any other byte leaves goods_list null rather than empty.
        if (in.readByte() == 0x01) {
            goods_list = new ArrayList<>();
            in.readList(goods_list, HotChildrenBeanResp.class.getClassLoader());
        } else {
            goods_list = null;
        }
        English_name = in.readString();
    }
}
