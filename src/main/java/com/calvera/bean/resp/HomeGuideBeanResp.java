/*
 * Carries one home guide slot (a position, two image fields, the current hot keyword, a dynamic
 * image and surplus_time) and parcels it. writeToParcel writes five strings and then one long, and
 * the Parcel constructor reads them back in that same order, so the two must change together.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeGuideBeanResp implements Parcelable{

    public String pos;

    public String img;

    public String img_without_text;

    /**
     * 当轮热点
     */
    public String keyword;

    /**
     * 当轮动态热点图
     */
    public String img_new;

    /**
     * A long, so it goes through writeLong/readLong. Switching either side to an int would
     * misalign the stream.
     */
    public long surplus_time;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeString(pos);
        dest.writeString(img);
        dest.writeString(img_without_text);
        dest.writeString(keyword);
        dest.writeString(img_new);
        dest.writeLong(surplus_time);
    }

    public static final Parcelable.Creator<HomeGuideBeanResp> CREATOR
            = new Parcelable.Creator<HomeGuideBeanResp>() {
        @Override
        public HomeGuideBeanResp createFromParcel(Parcel in) {
            return new HomeGuideBeanResp(in);
        }

        @Override
        public HomeGuideBeanResp[] newArray(int size) {
            return new HomeGuideBeanResp[size];
        }
    };

    protected HomeGuideBeanResp(Parcel in) {
        pos = in.readString();
        img = in.readString();
        img_without_text=in.readString();
        keyword=in.readString();
        img_new = in.readString();
        surplus_time = in.readLong();

    }
}
