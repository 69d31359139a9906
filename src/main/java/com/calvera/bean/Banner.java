/*
 * Data holder pairing a banner image with its jump target.
 */
package com.calvera.bean;

import com.calvera.bean.resp.BannerJsonBeanResp;

/**
 * 商城首页轮播图：图片地址与跳转信息
 */
public class Banner {
    public String img;
    public BannerJsonBeanResp api;
}
