/*
 * Read-only holder for one message entry: all six fields are private and have getters only, so the
 * class offers no way to change them.
 */
package com.calvera.bean.resp;

/**
 * 某类消息列表中的一条
 */
public class MsgListItemResp {
    private String img;
    private String title;
    private String content;
    private String created_time;
    private String order_sn;
    private BannerJsonBeanResp jump_api;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_time() {
        return created_time;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public BannerJsonBeanResp getJump_api() {
        return jump_api;
    }
}
