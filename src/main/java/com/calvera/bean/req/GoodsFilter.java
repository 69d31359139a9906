/*
 * Bundles the filters for a goods query into a JSON request object: category, brand, seller,
 * supply category, classification, sort field and order. The two constructors differ only in
 * whether class1 is set, and the six-argument one leaves it null. toJson never emits class1, while
 * toJsonTwo emits it under the key "class". All seven fields pass through the parcel in the same
 * order in writeToParcel and the Parcel constructor.
 */
package com.calvera.bean.req;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:商品查询过滤
 */
public class GoodsFilter implements Parcelable {
    private String category_id;//港货种类
    private String brand_id;//品牌id
    private String seller_id;//商家id
    private String supply_cat_id;//融单id
    private String sort_by;//排序字段
    private String order;//升序降序
    private String class1;//商品分类（0所有、1本土、2港货）

    public GoodsFilter(String category_id, String brand_id, String seller_id,
                       String supply_cat_id, String sort_by, String order) {
        this.category_id = category_id;
        this.brand_id = brand_id;
        this.seller_id = seller_id;
        this.supply_cat_id = supply_cat_id;
        this.sort_by = sort_by;
        this.order = order;
    }

    /**
     * Argument order differs from the other constructor because class1 sits between supply_cat_id
     * and sort_by. For example, ("1","","","","2","price","asc") sets class1 to "2", sort_by to
     * "price" and order to "asc".
     */
    public GoodsFilter(String category_id, String brand_id, String seller_id,
                       String supply_cat_id, String class1, String sort_by, String order) {
        this.category_id = category_id;
        this.brand_id = brand_id;
        this.seller_id = seller_id;
        this.supply_cat_id = supply_cat_id;
        this.class1 = class1;
        this.sort_by = sort_by;
        this.order = order;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected GoodsFilter(Parcel in) {
        category_id = in.readString();
        brand_id = in.readString();
        seller_id = in.readString();
        supply_cat_id = in.readString();
        // class1 is carried even when null, so the seven-string layout is the same whichever
        // constructor built the object.
        class1 = in.readString();
        sort_by = in.readString();
        order = in.readString();
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        // Null fields are left out, because JSONObject.put removes the key for a null value.
        localItemObject.put("category_id", category_id);
        localItemObject.put("brand_id", brand_id);
        localItemObject.put("seller_id", seller_id);
        localItemObject.put("supply_cat_id", supply_cat_id);
        localItemObject.put("sort_by", sort_by);
        localItemObject.put("order", order);
        return localItemObject;
    }

    public JSONObject toJsonTwo() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("category_id", category_id);
        localItemObject.put("brand_id", brand_id);
        localItemObject.put("seller_id", seller_id);
        localItemObject.put("supply_cat_id", supply_cat_id);
        // The field class1 is sent under the key "class", and this is the only difference from
        // toJson.
        localItemObject.put("class", class1);
        localItemObject.put("sort_by", sort_by);
        localItemObject.put("order", order);
        return localItemObject;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category_id);
        dest.writeString(brand_id);
        dest.writeString(seller_id);
        dest.writeString(supply_cat_id);
        dest.writeString(class1);
        dest.writeString(sort_by);
        dest.writeString(order);
    }

    public static final Creator<GoodsFilter> CREATOR = new Creator<GoodsFilter>() {
        @Override
        public GoodsFilter createFromParcel(Parcel in) {
            return new GoodsFilter(in);
        }

        @Override
        public GoodsFilter[] newArray(int size) {
            return new GoodsFilter[size];
        }
    };
}
