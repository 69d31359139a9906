/*
 * Holds the detail of an item redeemed with points: stock figures, redemption flags, price, totals
 * and status. Its specification, image, picture and property lists begin empty rather than null,
 * so they can be iterated without a null check.
 */
package com.calvera.bean.resp;

import com.calvera.bean.GoodsAttr;
import com.calvera.bean.GoodsSpec;
import com.calvera.bean.Photo;

import java.util.ArrayList;
import java.util.List;

public class IntegralDetailBeanResp {
    public int surplus_number;//库存
    public int show_surplus_number;//前端展示的库存
    public int integral_enough;//是否够积分兑换，0：否，1：是
    public String show_exchange_integral;//前端展示的兑换积分
    public int is_convert;//商品状态是否可用，0：否，1：是
    public double goods_price;//商品价格
    public int total_number;//商品总数
    public String goods_id;
    public String goods_name;
    public String exchange_integral;

    public int status;

    public List<GoodsSpec> specification = new ArrayList<>();
    public List<Photo> img = new ArrayList<>();
    public List<Photo> pictures = new ArrayList<>();
    public ArrayList<GoodsAttr> properties = new ArrayList<>();

}
