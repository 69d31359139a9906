/*
 * Bundles optional ids and tags into one Parcelable so they can travel together between
 * components. Every field starts at 0 or an empty string, so a field that is never set is
 * parcelled as that default rather than as null. writeToParcel and the Parcel constructor must
 * list the fields in the same order.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class ParameterBeanResp implements Parcelable {

    public int chat_id = 0;//聊天对象id
    public int topic_id = 0;//晒单id
    public String sort_id = "";//排序id，默认为空
    public String chat_list_type = "";
    public String query_act_id = "";
    public int act_id = 0;//秒杀id
    public String goods_id = "";//商品id
    public String id = "";//消息id
    public String record_id = "";//收益记录
    public String plan_id = "";//某篇帖子id
    public String seller_id = "";//店铺id
    public String topic_type = "";//链接中的tag
    public String cat_id = "";//谈蛙默认所属栏目
    public String order_id = "";//惊喜捡漏是否加载某一订单

    public ParameterBeanResp(){

    }

    /**
     * The read order is chat_id, topic_id, three strings, act_id, then eight strings. Reading an
     * int where a string was written, or the reverse, shifts every later field, so a new field
     * must go in at the same position on both sides.
     */
    protected ParameterBeanResp(Parcel in) {
        chat_id = in.readInt();
        topic_id = in.readInt();
        sort_id = in.readString();
        chat_list_type = in.readString();
        query_act_id = in.readString();
        act_id = in.readInt();
        goods_id = in.readString();
        id = in.readString();
        record_id = in.readString();
        plan_id = in.readString();
        seller_id = in.readString();
        topic_type = in.readString();
        cat_id = in.readString();
        order_id = in.readString();
    }

    public static final Creator<ParameterBeanResp> CREATOR = new Creator<ParameterBeanResp>() {
        @Override
        public ParameterBeanResp createFromParcel(Parcel in) {
            return new ParameterBeanResp(in);
        }

        @Override
        public ParameterBeanResp[] newArray(int size) {
            return new ParameterBeanResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A string field set to null is written as a null string and comes back as null, not as
        // the empty default.
        dest.writeInt(chat_id);
        dest.writeInt(topic_id);
        dest.writeString(sort_id);
        dest.writeString(chat_list_type);
        dest.writeString(query_act_id);
        dest.writeInt(act_id);
        dest.writeString(goods_id);
        dest.writeString(id);
        dest.writeString(record_id);
        dest.writeString(plan_id);
        dest.writeString(seller_id);
        dest.writeString(topic_type);
        dest.writeString(cat_id);
        dest.writeString(order_id);
    }
}
