/*
 * Plain holder for a combined-order payment summary: the payable, total and shipping amounts as
 * doubles, the combined order number, the allowed payment methods, a discount and a share payload.
 * It has no behaviour of its own.
 */
package com.calvera.bean.resp;

import com.calvera.bean.PayMethod;

import java.util.List;

public class MultiplePayBeanResp  {


    /**
     * 应支付金额
     */
    public double money_payable;

    /**
     * 综合订单号
     */
    public String multiorder_sn;

    /**
     * 总额
     */
    public double total_fee;

    /**
     * 支持的支付方式
     */
    public List<PayMethod> payment_list;

    /**
     * 运费
     */
    public double shipping_fee;

    public DiscountBeanResp discount;//优惠

    public ShareBeanResp helppay_share;//代付分享

}
