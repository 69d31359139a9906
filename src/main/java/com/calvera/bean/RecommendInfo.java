/*
 * Review entry with author, attribute, time and content strings, a float rank, image data and a
 * portrait string, made Parcelable. The Gson JsonArray img_arr cannot be written to a Parcel
 * directly, so it travels as its JSON text and is parsed back on read. The img list is never
 * written, so it is null after unparceling.
 */
package com.calvera.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.List;

public class RecommendInfo implements Parcelable {
    public String author;
    public String goods_attr;
    public String created; // 评价时间
    public String content; // 评价内容
    public float good_rank;
    /**
     * Not parceled, so an unparceled instance always has img null, whatever the original held.
     */
    public List<String> img;
    public JsonArray img_arr; // 评价图片数组
    public String portrait; // 头像

    protected RecommendInfo(Parcel in) {
        author = in.readString();
        goods_attr = in.readString();
        created = in.readString();
        content = in.readString();
        good_rank = in.readFloat();
        String imgArrJson = in.readString();
        // A null string means img_arr was null when written; otherwise the text is parsed back, so
        // ["x","y"] becomes a two-element JsonArray.
        img_arr = imgArrJson == null ? null : new JsonParser().parse(imgArrJson).getAsJsonArray();
        portrait = in.readString();
    }

    public static final Creator<RecommendInfo> CREATOR = new Creator<RecommendInfo>() {
        @Override
        public RecommendInfo createFromParcel(Parcel in) {
            return new RecommendInfo(in);
        }

        @Override
        public RecommendInfo[] newArray(int size) {
            return new RecommendInfo[size];
        }
    };

    public RecommendInfo() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(author);
        dest.writeString(goods_attr);
        dest.writeString(created);
        dest.writeString(content);
        dest.writeFloat(good_rank);
        // toString gives the array's JSON text, which the constructor parses back; null is written
        // as a null string.
        dest.writeString(img_arr == null ? null : img_arr.toString());
        dest.writeString(portrait);
    }
}
