/*
 * Carries six string fields plus a list of EssentiaChildrenBeanResp children through Android
 * Parcels. writeToParcel emits the strings, then a one-byte flag, then the list. The Parcel
 * constructor reads the same sequence, and CREATOR exposes it to Android.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvera.lib.help.Helper;

import java.util.ArrayList;
import java.util.List;

public class EssentiaBeanResp implements Parcelable {
    public String id = "";
    public String name = "";
    public String logo = "";
    public String desc_img = "";
    public String description = "";
    public String keyword = "";
    /**
     * Starts as an empty list for objects built with the no-argument constructor. The Parcel
     * constructor can set it to null, so readers must handle both cases.
     */
    public List<EssentiaChildrenBeanResp> children = new ArrayList<>();

    public EssentiaBeanResp() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeString(this.desc_img);
        dest.writeString(this.description);
        dest.writeString(this.keyword);
        // A 0 byte alone marks an absent list; a 1 byte is followed by the list itself.
        if (Helper.isNull(this.children)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.children);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected EssentiaBeanResp(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.logo = in.readString();
        this.desc_img = in.readString();
        this.description = in.readString();
        this.keyword = in.readString();
        // Only a flag of 1 rebuilds the list. readList uses the child class loader so that each
        // element is recreated through EssentiaChildrenBeanResp.CREATOR.
        if (in.readByte() == 0x01) {
            this.children = new ArrayList<EssentiaChildrenBeanResp>();
            in.readList(this.children, EssentiaChildrenBeanResp.class.getClassLoader());
        } else {
            this.children = null;
        }
    }

    public static final Creator<EssentiaBeanResp> CREATOR = new Creator<EssentiaBeanResp>() {
        @Override
        public EssentiaBeanResp createFromParcel(Parcel source) {
            return new EssentiaBeanResp(source);
        }

        @Override
        public EssentiaBeanResp[] newArray(int size) {
            return new EssentiaBeanResp[size];
        }
    };
}
