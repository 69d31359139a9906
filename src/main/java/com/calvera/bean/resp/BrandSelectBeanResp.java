/*
 * Brand name, URL and id, with select held as a string.
 */
package com.calvera.bean.resp;

/**
 * Description:品牌实体类
 */

public class BrandSelectBeanResp {

    public String brand_name;
    public String url;
    public String brand_id;
    public String select;
}
