package com.calvera.bean;

/**
 * 购物车合计
 */
public class CartTotal {
    /**
     * 商品总价
     */
    public double goods_price;
    /**
     * 商品件数
     */
    public int goods_amount;
    /**
     * 节省金额
     */
    public double saving;
}
