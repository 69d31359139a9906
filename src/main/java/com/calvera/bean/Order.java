/*
 * Order record holding ids, status ints, time strings, money doubles, consignee details, a nested
 * PhotoBeanResp image and two lists, one of OrderGoods items and one of PayMethod options, carried
 * through a Parcel. writeToParcel and the Parcel constructor walk the fields in the same fixed
 * order, which is not declaration order because is_topic_order comes first, so any new field must
 * be written and read at the same position. Each list has a presence byte in front of it so a null
 * list stays null. The selected and isAll defaults apply only to the no-arg constructor, because
 * the Parcel constructor overwrites both.
 */
package com.calvera.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvera.bean.req.OrderGoods;
import com.calvera.bean.resp.PhotoBeanResp;

import java.util.ArrayList;
import java.util.List;

public class Order implements Parcelable {

    /**
     * The two values for selected; orders built with the no-arg constructor start as SELECTED.
     */
    public static final int NO_SELECTED = 0;
    public static final int SELECTED = 1;
    // 订单ID
    public String id;
    // 订单号
    public String order_sn;
    // 订单状态
    public int order_status;
    // 订单日期
    public String order_time;
    // 支付状态
    public int pay_status;
    // 支付时间
    public String pay_time;
    // 发货时间
    public String shipping_time;
    // 收货时间
    public String receipt_time;
    // 发货状态
    public int shipping_status;
    // 订单商品总数量
    public int goods_amount;
    // 剩余有效时间
    public int surplus_valid_time;
    // 订单图片
    public PhotoBeanResp order_img;
    // 商家的优惠信息
    public String seller_discount;
    // 是否选中改订单
    public int selected = SELECTED;
    // 评论状态（0：未评论，1：可评论，2：已评论）
    public int comment_status;
    // 订单商品总价
    public double total_fee;
    // 实际支付总金额
    public double money_paid;
    // 实际商家ID
    public String seller_id;
    public String consignee_name;
    public String consignee_address;
    public String consignee_mobile;
    // 订单商品列表
    public List<OrderGoods> goods_list;
    // 物流单号
    public String shipping_no;
    // 商品店铺名称
    public String shop_name;
    // 物流公司
    public String shipping_name;
    // 物流费用
    public double shipping_fee;
    // 支付方式id
    public int pay_id;
    /**
     * Parceled after pay_id, with its own presence byte.
     */
    public List<PayMethod> payment_list;

    public int refund_status; // 退款（0：无退款，1：申请退款，2：退款中 ，3：退款完成）
    public String refund_add_time;
    public String refund_confirm_time;
    public String refund_finish_time;
    /**
     * Defaults to 0 for objects from the no-arg constructor.
     */
    public int isAll = 0;// 0:不是所有，1：是所有
    // 低值易耗品 （0默认的普通过订单，1：专题订单）
    public int is_topic_order;
    // 订单类型 （0默认的普通过订单，1：专题订单）
    public int order_type;
    /**
     * integral is the last value in the parcel, both when writing and when reading.
     */
    public String integral;

    /**
     * Reading starts with is_topic_order and ends with integral, because writeToParcel writes in
     * that order; order_type sits near the end even though it is declared next to is_topic_order.
     */
    protected Order(Parcel in) {
        is_topic_order = in.readInt();
        seller_discount = in.readString();
        pay_status = in.readInt();
        // Field initializers run before this body, so the value read here replaces the SELECTED
        // default.
        selected = in.readInt();
        comment_status = in.readInt();
        id = in.readString();
        order_sn = in.readString();
        order_status = in.readInt();
        order_time = in.readString();
        pay_time = in.readString();
        shipping_time = in.readString();
        receipt_time = in.readString();
        shipping_status = in.readInt();
        goods_amount = in.readInt();
        surplus_valid_time = in.readInt();
        // readValue returns whatever writeValue stored, including null; the class loader lets it
        // resolve the nested type, and the cast expects a PhotoBeanResp.
        order_img = (PhotoBeanResp) in.readValue(PhotoBeanResp.class.getClassLoader());
        total_fee = in.readDouble();
        money_paid = in.readDouble();
        seller_id = in.readString();
        // A presence byte of 0x01 means a goods list follows, and any other byte leaves goods_list
        // null. For example, an order with two goods writes 0x01 and the two items, and reading
        // rebuilds an ArrayList of two.
        if (in.readByte() == 0x01) {
            goods_list = new ArrayList<OrderGoods>();
            // The OrderGoods class loader is passed so readList can resolve the element class
            // written by writeList.
            in.readList(goods_list, OrderGoods.class.getClassLoader());
        } else {
            goods_list = null;
        }
        consignee_name = in.readString();
        consignee_address = in.readString();
        consignee_mobile = in.readString();
        shipping_no = in.readString();
        shipping_name = in.readString();
        shop_name = in.readString();
        shipping_fee = in.readDouble();
        pay_id = in.readInt();
        // Uses the same presence-byte scheme as goods_list, here for the payment options.
        if (in.readByte() == 0x01) {
            payment_list = new ArrayList<PayMethod>();
            in.readList(payment_list, PayMethod.class.getClassLoader());
        } else {
            payment_list = null;
        }
        refund_status = in.readInt();
        refund_add_time = in.readString();
        refund_confirm_time = in.readString();
        refund_finish_time = in.readString();
        isAll = in.readInt();
        order_type = in.readInt();
        integral = in.readString();
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    public Order() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every write below must appear in the same position as its read in the Parcel
        // constructor.
        dest.writeInt(is_topic_order);
        dest.writeString(seller_discount);
        dest.writeInt(pay_status);
        dest.writeInt(selected);
        dest.writeInt(comment_status);
        dest.writeString(id);
        dest.writeString(order_sn);
        dest.writeInt(order_status);
        dest.writeString(order_time);
        dest.writeString(pay_time);
        dest.writeString(shipping_time);
        dest.writeString(receipt_time);
        dest.writeInt(shipping_status);
        dest.writeInt(goods_amount);
        dest.writeInt(surplus_valid_time);
        // writeValue is paired with readValue in the constructor; it records the value's type, so
        // both null and a nested object round-trip.
        dest.writeValue(order_img);
        dest.writeDouble(total_fee);
        dest.writeDouble(money_paid);
        dest.writeString(seller_id);
        // A null list writes only 0x00; otherwise 0x01 is written followed by the list, so the
        // reader knows whether entries follow.
        if (goods_list == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(goods_list);
        }
        dest.writeString(consignee_name);
        dest.writeString(consignee_address);
        dest.writeString(consignee_mobile);
        dest.writeString(shipping_no);
        dest.writeString(shipping_name);
        dest.writeString(shop_name);
        dest.writeDouble(shipping_fee);
        dest.writeInt(pay_id);
        if (payment_list == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(payment_list);
        }
        dest.writeInt(refund_status);
        dest.writeString(refund_add_time);
        dest.writeString(refund_confirm_time);
        dest.writeString(refund_finish_time);
        dest.writeInt(isAll);
        dest.writeInt(order_type);
        dest.writeString(integral);
    }
}
