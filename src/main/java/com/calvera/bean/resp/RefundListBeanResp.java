/*
 * Holds one refund row. Every value, including the amounts, count and price, is a string, so
 * callers parse numbers themselves.
 */
package com.calvera.bean.resp;

public class RefundListBeanResp {

    public String ref_id;

    public String refund_amt;

    public String refund_num;

    public String goods_id;

    public String goods_name;

    public String goods_attr;

    public String img;

    public String order_price;

    public String simple_stat;

    public String seller_id;

    public String shop_name;

}
