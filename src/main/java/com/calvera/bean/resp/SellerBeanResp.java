/*
 * Parcelable shop summary with an id, a name, two images and a Rank. isSelected is kept only on
 * the object and is not part of the parcel.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvera.bean.Photo;

public class SellerBeanResp implements Parcelable {
    public String seller_id;

    public String shop_name;

    public Photo shop_logo;

    public Photo shop_img;

    public Rank rank;
    public int isSelected;

    public SellerBeanResp(){

    }

    /**
     * Reads in the write order seller_id, shop_name, shop_logo, shop_img, rank. After
     * unparcelling, isSelected holds its default of 0.
     */
    protected SellerBeanResp(Parcel in) {
        seller_id = in.readString();
        shop_name = in.readString();
        shop_logo = (Photo) in.readValue(Photo.class.getClassLoader());
        shop_img = (Photo) in.readValue(Photo.class.getClassLoader());
        // Rank is not Parcelable but is Serializable, so writeValue stores it through Java
        // serialization and readValue rebuilds it.
        rank = (Rank) in.readValue(Rank.class.getClassLoader());
    }

    public static final Creator<SellerBeanResp> CREATOR = new Creator<SellerBeanResp>() {
        @Override
        public SellerBeanResp createFromParcel(Parcel in) {
            return new SellerBeanResp(in);
        }

        @Override
        public SellerBeanResp[] newArray(int size) {
            return new SellerBeanResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(seller_id);
        dest.writeString(shop_name);
        dest.writeValue(shop_logo);
        dest.writeValue(shop_img);
        dest.writeValue(rank);
    }
}
