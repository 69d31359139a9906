/*
 * Groups a rec_id, a total_integral string, one IntegralGoodsBeanResp and an Address consignee.
 */
package com.calvera.bean.resp;

import com.calvera.bean.Address;

public class IntegralGoodsDetailBeanResp {
    public int rec_id;
    public String total_integral;
    public IntegralGoodsBeanResp seller;
    public Address consignee;
}
