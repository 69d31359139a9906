/*
 * Serializable holder for one special topic entry: its topic_id, the api jump target and the topic
 * image. Each has a plain getter and setter that read or replace the public field.
 */
package com.calvera.bean.resp;

import java.io.Serializable;

public class HomeSpecialNew implements Serializable {
    //话题id
    public String topic_id;
    //去话题列表跳转包含keyword
    public BannerJsonBeanResp api;
    //专题url
    public String topic_img;

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public BannerJsonBeanResp getApi() {
        return api;
    }

    public void setApi(BannerJsonBeanResp api) {
        this.api = api;
    }

    public String getTopic_img() {
        return topic_img;
    }

    public void setTopic_img(String topic_img) {
        this.topic_img = topic_img;
    }
}
