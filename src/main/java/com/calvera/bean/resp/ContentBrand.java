/*
 * Plain holder for a brand's id, name and URL.
 */
package com.calvera.bean.resp;

/**
 * 品牌项（推荐品牌 / 按字母分组的品牌）
 */
public class ContentBrand {
    public String brand_id;
    public String brand_name;
    public String url;
}
