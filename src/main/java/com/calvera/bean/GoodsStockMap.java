/*
 * Holds a product serial string, two price strings, an int stock count and a String-to-String map,
 * and moves them through an Android Parcel. The Parcel constructor must read the fields in exactly
 * the order writeToParcel writes them: product_sn, stock, shop_price, market_price, then the map.
 * If one side changes alone, every later field is read from the wrong position.
 */
package com.calvera.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class GoodsStockMap implements Parcelable {
    public String product_sn;
    public String shop_price;
    public String market_price;
    public int stock;
    /**
     * Starts as an empty map only for objects built with the no-arg constructor; the Parcel
     * constructor replaces it with whatever readHashMap returns.
     */
    public HashMap<String, String> id_list = new HashMap<>();

    protected GoodsStockMap(Parcel in) {
        product_sn = in.readString();
        // stock is read second, not in declaration order, because writeToParcel writes it right
        // after product_sn.
        stock = in.readInt();
        shop_price = in.readString();
        market_price = in.readString();
        id_list = in.readHashMap(HashMap.class.getClassLoader());
    }

    public static final Creator<GoodsStockMap> CREATOR = new Creator<GoodsStockMap>() {
        @Override
        public GoodsStockMap createFromParcel(Parcel in) {
            return new GoodsStockMap(in);
        }

        @Override
        public GoodsStockMap[] newArray(int size) {
            return new GoodsStockMap[size];
        }
    };

    public GoodsStockMap() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(product_sn);
        dest.writeInt(stock);
        dest.writeString(shop_price);
        dest.writeString(market_price);
        dest.writeMap(id_list);
    }
}
