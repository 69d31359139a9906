/*
 * Goods record carried through Android Parcels: ids, name, price and rank doubles, a Photo,
 * goods_number, country fields, event_type and commision. writeToParcel and the protected Parcel
 * constructor process all sixteen fields in one fixed order, mixing strings, doubles, ints and a
 * tagged Photo value. CREATOR routes incoming Parcels to that constructor.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvera.bean.Photo;

public class GoodsBeanResp implements Parcelable {

    public String goods_id;
    public String name;
    public double market_price;
    public double shop_price;
    public double promote_price;
    public double discount;
    public Photo img;
    public String reason;
    public int goods_number;
    public double useful_rank;
    public double price_rank;
    public int is_exclusive;
    public String country_name;
    public String country_logo;
    public int event_type;
    public String commision;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goods_id);
        dest.writeString(this.name);
        // The prices and ranks are doubles written bit for bit, so a value such as 19.9 comes back
        // with exactly the same double value and no rounding.
        dest.writeDouble(this.market_price);
        dest.writeDouble(this.shop_price);
        dest.writeDouble(this.promote_price);
        dest.writeDouble(this.discount);
        // img goes through writeValue, which writes a type tag first and accepts null; readValue
        // below needs Photo's class loader to restore it.
        dest.writeValue(this.img);
        dest.writeString(this.reason);
        dest.writeInt(this.goods_number);
        dest.writeDouble(this.useful_rank);
        dest.writeDouble(this.price_rank);
        dest.writeInt(this.is_exclusive);
        dest.writeString(this.country_name);
        dest.writeString(this.country_logo);
        dest.writeInt(this.event_type);
        dest.writeString(this.commision);
    }

    /**
     * Each read must match the write at the same position; adding a field to only one of the two
     * methods would misalign every value after it.
     */
    protected GoodsBeanResp(Parcel in) {
        this.goods_id = in.readString();
        this.name = in.readString();
        this.market_price = in.readDouble();
        this.shop_price = in.readDouble();
        this.promote_price = in.readDouble();
        this.discount = in.readDouble();
        this.img = (Photo) in.readValue(Photo.class.getClassLoader());
        this.reason = in.readString();
        this.goods_number = in.readInt();
        this.useful_rank = in.readDouble();
        this.price_rank = in.readDouble();
        this.is_exclusive = in.readInt();
        this.country_name = in.readString();
        this.country_logo = in.readString();
        this.event_type = in.readInt();
        this.commision = in.readString();
    }

    public static final Creator<GoodsBeanResp> CREATOR = new Creator<GoodsBeanResp>() {
        @Override
        public GoodsBeanResp createFromParcel(Parcel source) {
            return new GoodsBeanResp(source);
        }

        @Override
        public GoodsBeanResp[] newArray(int size) {
            return new GoodsBeanResp[size];
        }
    };
}
