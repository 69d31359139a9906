/*
 * Parcelable shop entry used in search results: id, name, two images, a Rank and a follower count,
 * written and read in one fixed order.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvera.bean.Photo;

public class ShopsBeanResp implements Parcelable {

    public String seller_id;

    public String shop_name;

    public Photo shop_logo;

    public Photo shop_img;

    public Rank rank;

    public int collected;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeString(seller_id);
        dest.writeString(shop_name);
        dest.writeValue(shop_logo);
        dest.writeValue(shop_img);
        // Rank travels as a Serializable through writeValue. A null image or rank is written as
        // null and read back as null.
        dest.writeValue(rank);
        dest.writeInt(collected);
    }

    /**
     * Reads collected last, after the three values read through readValue, matching writeToParcel.
     * The casts hold because only those types or null were written.
     */
    protected ShopsBeanResp(Parcel in) {
        seller_id = in.readString();
        shop_name = in.readString();
        shop_logo = (Photo) in.readValue(Photo.class.getClassLoader());
        shop_img = (Photo) in.readValue(Photo.class.getClassLoader());
        rank = (Rank) in.readValue(Rank.class.getClassLoader());
        collected = in.readInt();
    }

    public static final Creator<ShopsBeanResp> CREATOR = new Creator<ShopsBeanResp>() {
        @Override
        public ShopsBeanResp createFromParcel(Parcel in) {
            return new ShopsBeanResp(in);
        }

        @Override
        public ShopsBeanResp[] newArray(int size) {
            return new ShopsBeanResp[size];
        }
    };
}
