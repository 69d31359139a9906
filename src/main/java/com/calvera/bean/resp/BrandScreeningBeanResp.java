/*
 * One brand category with id, name, logo and its BrandDataBeanResp list.
 */
package com.calvera.bean.resp;

import java.util.List;

/**
 * Description:品牌－请求数据
 */

public class BrandScreeningBeanResp {

    public int brand_cat_id ;
    public String brand_cat_name;
    public String brand_cat_logo;
    public List<BrandDataBeanResp> brand;
}
