/*
 * One image plus a list of BannerBeanResp entries, with no behaviour.
 */
package com.calvera.bean.resp;

import com.calvera.bean.Photo;

import java.util.List;

public class BannerCarouselBeanResp {

    public Photo img;
    public List<BannerBeanResp> list;
}
