/*
 * Holds two lists: recom of ContentBrand and sort of KeyBrandSelectBeanResp.
 */
package com.calvera.bean.resp;

import java.util.List;

public class BrandBeanResp {

    public List<ContentBrand> recom;
    public List<KeyBrandSelectBeanResp> sort;

}
