/*
 * Six string fields with empty defaults, written to a Parcel and read back in the same order: id,
 * name, logo, desc_img, description, keyword.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class EssentiaChildrenBeanResp implements Parcelable {
    public String id = "";
    public String name = "";
    public String logo = "";
    public String desc_img = "";
    public String description = "";
    public String keyword = "";

    public EssentiaChildrenBeanResp() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeString(this.desc_img);
        dest.writeString(this.description);
        dest.writeString(this.keyword);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every field is overwritten here, so the empty defaults do not survive unparcelling: a null
     * that was written comes back as null.
     */
    protected EssentiaChildrenBeanResp(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.logo = in.readString();
        this.desc_img = in.readString();
        this.description = in.readString();
        this.keyword = in.readString();
    }

    /**
     * EssentiaBeanResp.readList depends on this CREATOR, located through the class loader, to
     * rebuild each child.
     */
    public static final Creator<EssentiaChildrenBeanResp> CREATOR = new Creator<EssentiaChildrenBeanResp>() {
        @Override
        public EssentiaChildrenBeanResp createFromParcel(Parcel source) {
            return new EssentiaChildrenBeanResp(source);
        }

        @Override
        public EssentiaChildrenBeanResp[] newArray(int size) {
            return new EssentiaChildrenBeanResp[size];
        }
    };
}
