/*
 * Wraps a keyword search with a type selector and nested shop and goods filters, producing one
 * combined JSON request. toJson and toJsonTwo differ only in how the goods filter is nested: the
 * second uses GoodsFilter.toJsonTwo, which adds the goods classification under "class". The parcel
 * holds two strings, then the two filters, each written with writeValue and read back with its own
 * class loader.
 */
package com.calvera.bean.req;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:综合查询过滤
 */
public class MultiFilter implements Parcelable {
    private String keywords;//关键词
    private String class1;//类型（0商家、1商品、2融单）
    private ShopsFilter class_shops;//过滤商家查询
    private GoodsFilter class_goods;//过滤商品查询

    public MultiFilter(String keywords, String class1, ShopsFilter class_shops, GoodsFilter class_goods) {
        this.keywords = keywords;
        this.class1 = class1;
        this.class_shops = class_shops;
        this.class_goods = class_goods;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected MultiFilter(Parcel in) {
        keywords = in.readString();
        class1 = in.readString();
        class_shops = (ShopsFilter) in.readValue(ShopsFilter.class.getClassLoader());
        class_goods = (GoodsFilter) in.readValue(GoodsFilter.class.getClassLoader());
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("keywords", keywords);
        // class1 is sent under the key "class", not under its field name.
        localItemObject.put("class", class1);

        // Both nested filters are serialized unconditionally, so class_shops and class_goods must
        // be non-null before either JSON method is called.
        localItemObject.put("class_shops", class_shops.toJson());
        localItemObject.put("class_goods", class_goods.toJson());
        return localItemObject;
    }

    public JSONObject toJsonTwo() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("keywords", keywords);
        localItemObject.put("class", class1);

        localItemObject.put("class_shops", class_shops.toJson());
        localItemObject.put("class_goods", class_goods.toJsonTwo());
        return localItemObject;
    }

    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeString(keywords);
        dest.writeString(class1);
        dest.writeValue(class_shops);
        dest.writeValue(class_goods);
    }

    public static final Creator<MultiFilter> CREATOR = new Creator<MultiFilter>() {
        @Override
        public MultiFilter createFromParcel(Parcel in) {
            return new MultiFilter(in);
        }

        @Override
        public MultiFilter[] newArray(int size) {
            return new MultiFilter[size];
        }
    };
}
