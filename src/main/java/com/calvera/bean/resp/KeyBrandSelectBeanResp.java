/*
 * Brands grouped under one key; the list stays null until assigned.
 */
package com.calvera.bean.resp;

import java.util.List;

public class KeyBrandSelectBeanResp {

    /**
     * key
     */
    public String key;

    /**
     * 根据key查询出来的品牌
     */
    public List<ContentBrand> list;

}
