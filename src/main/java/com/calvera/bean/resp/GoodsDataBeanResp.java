/*
 * Goods id, name, price and thumbnail strings, plus integral fields and an is_convert int.
 */
package com.calvera.bean.resp;

public class GoodsDataBeanResp {

    public String goods_id ;
    public String give_integral;
    public int is_convert;
    public String exchange_integral;
    public String goods_thumb;
    public String goods_price;
    public String goods_name;
}
