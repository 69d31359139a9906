/*
 * Pairs a description and an image with a BannerJsonBeanResp payload and share data.
 */
package com.calvera.bean.resp;

import com.calvera.bean.Photo;

/**
 * Description:首页轮播路由图
 */
public class BannerBeanResp {

    public String description;
    public Photo img;
    public BannerJsonBeanResp api;
    public ShareBeanResp share;
}
