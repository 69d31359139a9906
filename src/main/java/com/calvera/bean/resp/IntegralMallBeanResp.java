/*
 * Data for the points mall page: two image fields, user info, and two lists of GoodsDataBeanResp
 * areas.
 */
package com.calvera.bean.resp;

import java.util.List;

/**
 * 积分商城
 **/
public class IntegralMallBeanResp {
    public String sign_img;
    public String lottery_img;
    public UserInfoBeanResp user_info;
    public List<GoodsDataBeanResp> exchange_area;
    public List<GoodsDataBeanResp> back_integral_area;
}
