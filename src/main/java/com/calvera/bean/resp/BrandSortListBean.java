/*
 * Holder for one letter key and the brands grouped under it.
 */
package com.calvera.bean.resp;

import java.util.List;

/**
 * 按首字母分组的品牌
 */
public class BrandSortListBean {
    public String key;
    public List<BrandBean> list;
}
