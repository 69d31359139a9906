/*
 * Parcelable light goods entry with ids, a name, three prices, a discount, stock, a brief, an
 * image, a store-choice flag and an exclusive flag.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvera.bean.Photo;

public class SimpleGoodsBeanResp implements Parcelable {

    public String goods_id;

    public String rec_id;

    public String name;

    public double market_price;

    public double shop_price;

    public double promote_price;

    public double discount;

    public int goods_number;

    public String brief;

    public Photo img;

    public int storeSelect; //委托下单，库存选择：0：使用买手库存，1：使用卖家库存

    public int is_exclusive; //下单是商品是否为独家

    public SimpleGoodsBeanResp(){

    }

    /**
     * The read order is is_exclusive, goods_id, rec_id, storeSelect, name, three prices, brief,
     * discount, img, goods_number. This is not the declaration order, and it must stay identical
     * to writeToParcel.
     */
    protected SimpleGoodsBeanResp(Parcel in) {
        is_exclusive = in.readInt();
        goods_id = in.readString();
        rec_id = in.readString();
        storeSelect = in.readInt();
        name = in.readString();
        market_price = in.readDouble();
        shop_price = in.readDouble();
        promote_price = in.readDouble();
        brief = in.readString();
        discount = in.readDouble();
        // readValue returns null when img was written as null, and the class loader lets it locate
        // the Photo class.
        img = (Photo) in.readValue(Photo.class.getClassLoader());
        goods_number = in.readInt();
    }

    public static final Creator<SimpleGoodsBeanResp> CREATOR = new Creator<SimpleGoodsBeanResp>() {
        @Override
        public SimpleGoodsBeanResp createFromParcel(Parcel in) {
            return new SimpleGoodsBeanResp(in);
        }

        @Override
        public SimpleGoodsBeanResp[] newArray(int size) {
            return new SimpleGoodsBeanResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be inserted at the same position here and in the Parcel constructor.
        // Mixing up adjacent doubles such as shop_price and promote_price would swap them
        // silently.
        dest.writeInt(is_exclusive);
        dest.writeString(goods_id);
        dest.writeString(rec_id);
        dest.writeInt(storeSelect);
        dest.writeString(name);
        dest.writeDouble(market_price);
        dest.writeDouble(shop_price);
        dest.writeDouble(promote_price);
        dest.writeString(brief);
        dest.writeDouble(discount);
        dest.writeValue(img);
        dest.writeInt(goods_number);
    }
}
