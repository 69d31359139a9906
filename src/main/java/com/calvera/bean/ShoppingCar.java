/*
 * One cart group of goods, with topic and seller fields, a selection flag and a shipping fee,
 * parcelable in a fixed field order. The constructor reads back exactly the sequence writeToParcel
 * produces, with a flag byte marking whether the goods list follows.
 */
package com.calvera.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvera.bean.resp.BannerJsonBeanResp;
import com.calvera.lib.help.Helper;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCar implements Parcelable {
    public BannerJsonBeanResp jump_api;
    public String topic_id = "";
    public String topic_name = "";
    public String discount_info = "";
    public String dis_special_field = "";
    public String topic_discount = "";


    public String seller_discount = "";
    public String seller_id = "";
    public String shop_name = "";
    public String goods_total = "";
    /**
     * Starts at 1 for a new object; the parcel carries whatever value is set.
     */
    public int selected = 1;
    public List<CartGoods> good_list = new ArrayList<>();

    public int shipping_fee = 0;

    public ShoppingCar() {
    }

    protected ShoppingCar(Parcel in) {
        // Read with BannerJsonBeanResp's class loader, matching the writeValue call at the start
        // of writeToParcel.
        jump_api = (BannerJsonBeanResp) in.readValue(BannerJsonBeanResp.class.getClassLoader());
        topic_id = in.readString();
        topic_name = in.readString();
        discount_info = in.readString();
        dis_special_field = in.readString();
        topic_discount = in.readString();

        seller_discount = in.readString();
        seller_id = in.readString();
        shop_name = in.readString();
        goods_total = in.readString();
        selected = in.readInt();
        // Flag 0x01 means the list follows; otherwise good_list becomes null, not empty.
        if (in.readByte() == 0x01) {
            good_list = new ArrayList<>();
            in.readList(good_list, CartGoods.class.getClassLoader());
        } else {
            good_list = null;
        }
        // Read last because it is written after the list; moving either call breaks every later
        // read.
        shipping_fee = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(jump_api);
        dest.writeString(topic_id);
        dest.writeString(topic_name);
        dest.writeString(discount_info);
        dest.writeString(dis_special_field);
        dest.writeString(topic_discount);

        dest.writeString(seller_discount);
        dest.writeString(seller_id);
        dest.writeString(shop_name);
        dest.writeString(goods_total);
        dest.writeInt(selected);
        // When Helper.isNull reports true, only flag 0x00 is written and the list is skipped, so
        // the reader gets null.
        if (Helper.isNull(good_list)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(good_list);
        }
        dest.writeInt(shipping_fee);
    }

    public static final Parcelable.Creator<ShoppingCar> CREATOR = new Parcelable.Creator<ShoppingCar>() {
        @Override
        public ShoppingCar createFromParcel(Parcel in) {
            return new ShoppingCar(in);
        }

        @Override
        public ShoppingCar[] newArray(int size) {
            return new ShoppingCar[size];
        }
    };
}
