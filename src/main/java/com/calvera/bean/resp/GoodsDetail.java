/*
 * Holds the goods-detail response (prices, stock, promotion, seller, share and comment data, plus
 * image, attribute, specification and voucher lists) and moves it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor form one pair. The constructor must read
 * fields in exactly the order and with the same types that writeToParcel writes them, because a
 * Parcel carries no field names. Each list travels behind a one-byte presence marker. Nested beans
 * go through writeValue/readValue, which record a type tag, so a null bean is read back as null.
 */
package com.calvera.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvera.bean.GoodsAttr;
import com.calvera.bean.GoodsSpec;
import com.calvera.bean.Photo;
import com.calvera.bean.RecommendInfo;
import com.calvera.lib.help.Helper;

import java.util.ArrayList;

public class GoodsDetail implements Parcelable{

    /**
     * 优惠信息
     */
    public DiscountInfoRespBean discount_info;

    /**
     * 评论数
     */
    public CommentNumsBeanResp comment_nums = new CommentNumsBeanResp();

    /**
     * 服务指数
     */
    public CmtRankBeanResp cmt_rank = new CmtRankBeanResp();

    /**
     * 分享信息
     */
    public ShareBeanResp share = new ShareBeanResp();

    /**
     * 店家信息
     */
    public SellerBeanResp seller = new SellerBeanResp();

    /**
     * 购买数量
     */
    public int show_number;

    /**
     * 商品免邮状态 1、活动中 2、活动预热
     */
    public int event_type;

    /**
     * 商品预计佣金
     */
    public String commision;

    /**
     * 国家名
     */
    public String country_name;

    /**
     * 国家logo
     */
    public String country_logo;

    /**
     * 购买人数
     */
    public int buy_num;

    /**
     * 展示价格
     */
    public String show_price;

    /**
     * 商品ID
     */
    public String id;
    /**
     * Unlike the other lists it holds plain strings, and it is parcelled between img and pictures
     * rather than where it is declared.
     */
    public ArrayList<String> commision_ratio = new ArrayList<>();

    /**
     * 商品分类ID
     */
    public String cat_id;

    /**
     * 是否已收藏，1已收藏，0未收藏
     */
    public int collected;

    /**
     * 商品货号
     */
    public String goods_sn;

    /**
     * 商品名
     */
    public String goods_name;

    /**
     * 市场价格
     */
    public String market_price;

    /**
     * 售卖价格
     */
    public String shop_price;

    /**
     * 商品积分
     */
    public int integral;

    /**
     * 浏览次数
     */
    public int click_count;

    /**
     * 所属品牌id
     */
    public String brand_id;

    /**
     * 商品库存
     */
    public int goods_number;

    /**
     * 折扣
     */
    public double discount;

    /**
     * 重量
     */
    public String goods_weight;

    /**
     * 特价
     */
    public String promote_price;

    /**
     * 销售量
     */
    public int sales_volume;

    /**
     * 特价开启时间
     */
    public String promote_start_date;

    /**
     * 特价结束时间
     */
    public String promote_end_date;

    /**
     * 是否是国际直邮
     */
    public int is_shipping;

    /**
     * 商品详情主图
     */
    public ArrayList<Photo> img = new ArrayList<>();
    /**
     * 商品详情图片列表
     */
    public ArrayList<Photo> pictures = new ArrayList<>();
    /**
     * 商品属性
     */
    public ArrayList<GoodsAttr> properties = new ArrayList<>();
    /**
     * 商品规格
     */
    public ArrayList<GoodsSpec> specification = new ArrayList<>();
    /**
     * 评论列表
     */
    public ArrayList<RecommendInfo> comment_list = new ArrayList<>();
    /**
     * 评论数量
     */
    public ArrayList<CommentNumBeanResp> comment_classes = new ArrayList<>();
    /**
     * 商品描述
     */
    public String goods_desc;
    /**
     * 代金券列表
     */
    public ArrayList<BounsBeanResp> bonus_list = new ArrayList<>();

    public String shipping_info;


    /**
     * Starts as an empty string, so a newly constructed instance never holds null here.
     */
    public String showData = "";


    public String client_service_url;//客服url

    /**
     * Leaves the field initializers in effect. Every list starts empty, and four of the five
     * nested beans (all but discount_info) are fresh instances, so code using a new instance can
     * skip null checks on them.
     */
    public GoodsDetail() {}


    /**
     * Field initializers run first and each read then overwrites them. A nested bean written as
     * null, or a list whose marker is 0x00, therefore ends up null here, even though a new
     * instance would hold an empty one. Adding, removing or reordering a read without the matching
     * write shifts every later field and corrupts the object.
     */
    protected GoodsDetail(Parcel in) {
        // readValue returns null when writeValue recorded null, and uses the given class loader to
        // resolve the class of the stored object.
        discount_info = (DiscountInfoRespBean) in.readValue(DiscountInfoRespBean.class.getClassLoader());
        comment_nums = (CommentNumsBeanResp) in.readValue(CommentNumsBeanResp.class.getClassLoader());
        cmt_rank = (CmtRankBeanResp) in.readValue(CmtRankBeanResp.class.getClassLoader());
        share = (ShareBeanResp) in.readValue(ShareBeanResp.class.getClassLoader());
        seller = (SellerBeanResp) in.readValue(SellerBeanResp.class.getClassLoader());
        show_number = in.readInt();
        event_type = in.readInt();
        commision = in.readString();
        country_name = in.readString();
        country_logo = in.readString();
        buy_num = in.readInt();
        show_price = in.readString();
        id = in.readString();
        cat_id = in.readString();
        collected = in.readInt();
        goods_sn = in.readString();
        goods_name = in.readString();
        market_price = in.readString();
        shop_price = in.readString();
        integral = in.readInt();
        click_count = in.readInt();
        brand_id = in.readString();
        goods_number = in.readInt();
        discount = in.readDouble();
        goods_weight = in.readString();
        promote_price = in.readString();
        sales_volume = in.readInt();
        promote_start_date = in.readString();
        promote_end_date = in.readString();
        is_shipping = in.readInt();
        // end_rest and start2end are declared at the bottom of the class but travel here, right
        // after is_shipping. Their place in the stream is set by writeToParcel, not by declaration
        // order.
        end_rest = in.readInt();
        start2end = in.readInt();
        // Marker 0x01 means a list follows and is read into a new ArrayList; any other byte means
        // nothing follows and the field becomes null. For example, a bonus_list of two vouchers
        // was written as 0x01 followed by the list, so this branch reads two elements. An absent
        // list was written as the single byte 0x00. The eight lists appear in the same order as in
        // writeToParcel: bonus_list, comment_list, comment_classes, img, commision_ratio,
        // pictures, properties, specification.
        if (in.readByte() == 0x01) {
            bonus_list = new ArrayList<>();
            in.readList(bonus_list, BounsBeanResp.class.getClassLoader());
        } else {
            bonus_list = null;
        }
        if (in.readByte() == 0x01) {
            comment_list = new ArrayList<>();
            in.readList(comment_list, RecommendInfo.class.getClassLoader());
        } else {
            comment_list = null;
        }
        if (in.readByte() == 0x01) {
            comment_classes = new ArrayList<>();
            in.readList(comment_classes, CommentNumBeanResp.class.getClassLoader());
        } else {
            comment_classes = null;
        }
        if (in.readByte() == 0x01) {
            img = new ArrayList<>();
            in.readList(img, Photo.class.getClassLoader());
        } else {
            img = null;
        }
        if (in.readByte() == 0x01) {
            commision_ratio = new ArrayList<>();
            in.readList(commision_ratio, String.class.getClassLoader());
        } else {
            commision_ratio = null;
        }
        if (in.readByte() == 0x01) {
            pictures = new ArrayList<>();
            in.readList(pictures, com.calvera.bean.Photo.class.getClassLoader());
        } else {
            pictures = null;
        }
        if (in.readByte() == 0x01) {
            properties = new ArrayList<GoodsAttr>();
            in.readList(properties, GoodsAttr.class.getClassLoader());
        } else {
            properties = null;
        }
        if (in.readByte() == 0x01) {
            specification = new ArrayList<GoodsSpec>();
            in.readList(specification, GoodsSpec.class.getClassLoader());
        } else {
            specification = null;
        }

        // Read last because writeToParcel writes it last, after the eight list blocks.
        client_service_url = in.readString();
    }

    /**
     * Returns 0 because no file descriptors are placed in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the nested beans, then the scalar and string fields, then eight marker-prefixed
     * lists, then client_service_url. The Parcel constructor mirrors this order field by field.
     * The flags argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before each bean, so a null discount_info is written as a
        // null tag and comes back as null.
        dest.writeValue(discount_info);
        dest.writeValue(comment_nums);
        dest.writeValue(cmt_rank);
        dest.writeValue(share);
        dest.writeValue(seller);
        dest.writeInt(show_number);
        dest.writeInt(event_type);
        dest.writeString(commision);
        dest.writeString(country_name);
        dest.writeString(country_logo);
        dest.writeInt(buy_num);
        dest.writeString(show_price);
        dest.writeString(id);
        dest.writeString(cat_id);
        dest.writeInt(collected);
        dest.writeString(goods_sn);
        dest.writeString(goods_name);
        dest.writeString(market_price);
        dest.writeString(shop_price);
        dest.writeInt(integral);
        dest.writeInt(click_count);
        dest.writeString(brand_id);
        dest.writeInt(goods_number);
        dest.writeDouble(discount);
        dest.writeString(goods_weight);
        dest.writeString(promote_price);
        dest.writeInt(sales_volume);
        dest.writeString(promote_start_date);
        dest.writeString(promote_end_date);
        dest.writeInt(is_shipping);
        dest.writeInt(end_rest);
        dest.writeInt(start2end);
        // When Helper.isNull(bonus_list) is true, only the 0x00 byte is written and the list is
        // skipped. Otherwise 0x01 precedes writeList, which stores the size and then each element
        // as a tagged value.
        if (Helper.isNull(bonus_list)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(bonus_list);
        }
        if (Helper.isNull(comment_list)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(comment_list);
        }
        if (Helper.isNull(comment_classes)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(comment_classes);
        }
        if (Helper.isNull(img)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(img);
        }
        if (Helper.isNull(commision_ratio)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(commision_ratio);
        }
        if (Helper.isNull(pictures)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(pictures);
        }
        if (Helper.isNull(properties)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(properties);
        }
        if (Helper.isNull(specification)) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(specification);
        }

        dest.writeString(client_service_url);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild GoodsDetail objects from a
     * Parcel. createFromParcel delegates to the Parcel constructor, and newArray allocates an
     * array of nulls for the framework to fill.
     */
    public static final Creator<GoodsDetail> CREATOR = new Creator<GoodsDetail>() {
        @Override
        public GoodsDetail createFromParcel(Parcel in) {
            return new GoodsDetail(in);
        }

        @Override
        public GoodsDetail[] newArray(int size) {
            return new GoodsDetail[size];
        }
    };

    public int end_rest;

    public int start2end;



}
