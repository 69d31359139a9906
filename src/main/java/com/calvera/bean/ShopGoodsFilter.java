/*
 * Filter criteria for a goods query, which can be sent through an Android Parcel or turned into a
 * JSON object. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * which differs from the order of the seven-argument constructor's parameters. toJson copies every
 * field under a key equal to its field name and nests the price range's own JSON.
 */
package com.calvera.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopGoodsFilter implements Parcelable {
    /**
     * keywords : 关键词
     * category_id : 分类id
     * price_range : {"start":0,"end":0}
     * brand_id : 品牌id
     * seller_id : 商家id
     * sort_by : 组合标签
     */

    public String keywords;
    public String category_id;
    public String brand_id;
    public String seller_id;
    public String sort_by;
    public String supply_cat_id;
    public PriceRange price_range;

    /**
     * Parameter order is keywords, category, sort, brand, seller, supply category, price range;
     * sort_by comes third here but sixth in the parcel.
     */
    public ShopGoodsFilter(String keywords, String category_id,String sort_by,String brand_id,String seller_id, String supply_cat_id, PriceRange price_range) {
        this.keywords = keywords;
        this.category_id = category_id;
        this.sort_by = sort_by;
        this.brand_id = brand_id;
        this.seller_id = seller_id;
        this.supply_cat_id = supply_cat_id;
        this.price_range = price_range;
    }

    public ShopGoodsFilter() {
    }

    protected ShopGoodsFilter(Parcel in) {
        keywords = in.readString();
        category_id = in.readString();
        brand_id = in.readString();
        seller_id = in.readString();
        supply_cat_id = in.readString();
        sort_by = in.readString();
        // readValue uses PriceRange's class loader so the nested object can be rebuilt; a null
        // written by writeValue comes back as null.
        price_range = (PriceRange) in.readValue(PriceRange.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay keywords, category_id, brand_id, seller_id, supply_cat_id,
        // sort_by, price_range to match the Parcel constructor.
        dest.writeString(keywords);
        dest.writeString(category_id);
        dest.writeString(brand_id);
        dest.writeString(seller_id);
        dest.writeString(supply_cat_id);
        dest.writeString(sort_by);
        dest.writeValue(price_range);
    }

    public static final Parcelable.Creator<ShopGoodsFilter> CREATOR = new Parcelable.Creator<ShopGoodsFilter>() {
        @Override
        public ShopGoodsFilter createFromParcel(Parcel in) {
            return new ShopGoodsFilter(in);
        }

        @Override
        public ShopGoodsFilter[] newArray(int size) {
            return new ShopGoodsFilter[size];
        }
    };
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("keywords", keywords);
        localItemObject.put("category_id", category_id);
        // price_range must be non-null here, since its toJson is called directly.
        localItemObject.put("price_range", price_range.toJson());
        localItemObject.put("brand_id", brand_id);
        localItemObject.put("seller_id", seller_id);
        localItemObject.put("supply_cat_id", supply_cat_id);
        localItemObject.put("sort_by", sort_by);
        return localItemObject;
    }
}
