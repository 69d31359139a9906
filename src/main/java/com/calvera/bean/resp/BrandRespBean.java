/*
 * Groups shop and goods lists around a nested BrandListBean.
 */
package com.calvera.bean.resp;

import java.util.List;

/**
 * Description:品牌列表
 */
public class BrandRespBean {
    public List<ShopsBeanResp> shops;
    public BrandListBean brands;
    public List<GoodsBeanResp> goods;
}
