/*
 * Describes one order line item: ids, name, attributes, quantity, prices, refund state, image and
 * an optional review, plus arrays with five slots each for locally chosen images. The twelve order
 * fields pass through the parcel in the order shared by writeToParcel and the Parcel constructor.
 * refund_status and exchange_integral are declared first but come after img and comment in that
 * order.
 */
package com.calvera.bean.req;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvera.bean.resp.PhotoBeanResp;

/**
 * @Description:订单商品
 */
public class OrderGoods implements Parcelable {

    public String ref_id;//选择退换货的单个商品后填
    public String exchange_integral;//积分换货金额（根据供应链返回情况透传）
    public int refund_status;//退换货申请状态（0是未申请，1已申请，2已同意，3不同意，4无退换货，5退换货已处理）
    public String rec_id;//订单商品id
    public String goods_id;//商品Id
    public String name;//商品名字
    public String goods_attr;//商品规格
    public int goods_number;//商品数量
    public double subtotal;//商品总额
    public double goods_price;//商品单价
    public PhotoBeanResp img;
    public GoodsComment comment;

    /**
     * These four fields are set only by the no-argument constructor, to a count of 0 and five
     * slots per array. They are not in the parcel, so an instance rebuilt from a parcel has
     * imgSize 0 and null arrays.
     */
    public int imgSize;
    public String[] bitmapPath;
    public int[] widths;
    public int[] heights;

    protected OrderGoods(Parcel in) {
        ref_id = in.readString();
        rec_id = in.readString();
        goods_id = in.readString();
        name = in.readString();
        goods_attr = in.readString();
        goods_number = in.readInt();
        subtotal = in.readDouble();
        goods_price = in.readDouble();
        img = (PhotoBeanResp) in.readValue(PhotoBeanResp.class.getClassLoader());
        comment = (GoodsComment) in.readValue(GoodsComment.class.getClassLoader());
        refund_status = in.readInt();
        exchange_integral = in.readString();
    }

    public OrderGoods() {
        imgSize = 0;
        bitmapPath = new String[5];
        widths = new int[5];
        heights = new int[5];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ref_id);
        dest.writeString(rec_id);
        dest.writeString(goods_id);
        dest.writeString(name);
        dest.writeString(goods_attr);
        // goods_number is written as an int and the two prices as doubles, so the read side must
        // use readInt and readDouble at the same positions.
        dest.writeInt(goods_number);
        dest.writeDouble(subtotal);
        dest.writeDouble(goods_price);
        dest.writeValue(img);
        dest.writeValue(comment);
        dest.writeInt(refund_status);
        dest.writeString(exchange_integral);
    }

    public static final Creator<OrderGoods> CREATOR = new Creator<OrderGoods>() {
        @Override
        public OrderGoods createFromParcel(Parcel in) {
            return new OrderGoods(in);
        }

        @Override
        public OrderGoods[] newArray(int size) {
            return new OrderGoods[size];
        }
    };
}
