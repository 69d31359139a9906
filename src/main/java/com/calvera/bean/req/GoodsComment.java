/*
 * Holds one product review: order-item and goods ids, attribute text, content, an image array and
 * a Rank, for passing as a parcel and sending as JSON. The parcel stores the image array's JSON
 * text first, then four strings, then the Rank via writeValue. The Parcel constructor reads them
 * back in that same order.
 */
package com.calvera.bean.req;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvera.bean.resp.Rank;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:商品评论
 */
public class GoodsComment implements Parcelable {

    public Rank rank;

    public JSONArray img_arr;//图片
    public String og_rec_id;
    public String goods_id;//商品ID
    public String goods_attr;//商品属性
    public String content;//评论内容

    /**
     * A new comment starts with an empty Rank and an empty image array, so toJson can nest the
     * rank and img_arr is not null.
     */
    public GoodsComment() {
        rank = new Rank();
        img_arr = new JSONArray();
    }

    protected GoodsComment(Parcel in) {
        String imgs = in.readString();
        try {
            // Null text restores a null array, but unparseable text gives an empty array.
            img_arr = imgs == null ? null : new JSONArray(imgs);
        } catch (JSONException e) {
            img_arr = new JSONArray();
        }
        og_rec_id = in.readString();
        goods_id = in.readString();
        goods_attr = in.readString();
        content = in.readString();
        rank = (Rank) in.readValue(Rank.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img_arr == null ? null : img_arr.toString());
        dest.writeString(og_rec_id);
        dest.writeString(goods_id);
        dest.writeString(goods_attr);
        dest.writeString(content);
        dest.writeValue(rank);
    }

    public static final Creator<GoodsComment> CREATOR = new Creator<GoodsComment>() {
        @Override
        public GoodsComment createFromParcel(Parcel in) {
            return new GoodsComment(in);
        }

        @Override
        public GoodsComment[] newArray(int size) {
            return new GoodsComment[size];
        }
    };

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("img_arr", img_arr);
        localItemObject.put("og_rec_id", og_rec_id);
        localItemObject.put("goods_id", goods_id);
        localItemObject.put("goods_attr", goods_attr);
        localItemObject.put("content", content);
        // rank is serialized through its own toJson and nested as an object.
        localItemObject.put("rank", rank.toJson());
        return localItemObject;
    }

}
