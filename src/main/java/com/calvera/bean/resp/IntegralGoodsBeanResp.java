/*
 * Plain fields for one points item: ids, quantity, shop and goods names, image, attribute
 * description and exchange points.
 */
package com.calvera.bean.resp;

/**
 * 积分商品个体
 **/
public class IntegralGoodsBeanResp {
    public int goods_id;
    public int goods_number;
    public int seller_id;
    public String shop_name;
    public String goods_name;
    public String goods_img;
    public String attr_description;
    public String exchange_integral;
}
