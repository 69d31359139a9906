/*
 * Plain data holder for one navigation entry: an image, an api jump target, a left/right position,
 * a need_login flag and a title.
 */
package com.calvera.bean.resp;

public class GuideBeanResp {

    /**
     * 推荐图片
     */
    public String img;

    /**
     * 跳转接口和接口参数
     */
    public BannerJsonBeanResp api;
    /**
     * 导航位置，1为左，2为右；在客户端属性为null时为左，不为null时自行判断
     */
    public int smart_pos;
    public int need_login;
    /**
     * 导航标题
     */
    public String name;
}
