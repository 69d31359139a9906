package com.calvera.bean.resp;

public class BrandDataBeanResp {

    public String brand_id;
    public String brand_name;
    public String url;
    /**
     * Defaults to false, so every brand starts unselected.
     */
    public boolean flag = false ; //是否选中品牌 true 选中 false 不选中
}
