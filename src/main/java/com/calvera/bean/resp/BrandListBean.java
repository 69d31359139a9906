/*
 * Two ArrayLists: recom of BrandBean and sort of BrandSortListBean.
 */
package com.calvera.bean.resp;

import java.util.ArrayList;

/**
 * Description:品牌列表
 */
public class BrandListBean{

    public ArrayList<BrandBean> recom;
    public ArrayList<BrandSortListBean> sort;
}
