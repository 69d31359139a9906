/*
 * Holds one message category for the message center. The type id, name and logo have getters only.
 * The unread count and the latest content and time also have setters, so those three can be
 * changed on an existing instance.
 */
package com.calvera.bean.resp;

/**
 * 消息中心的一类消息：类型、名称、图标、未读数与最新一条
 */
public class MessageModule {
    private int type_id;
    private String type_name;
    private String type_logo;
    private int unread_cnt;
    private String latest_content;
    private String latest_time;

    public int getType_id() {
        return type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public String getType_logo() {
        return type_logo;
    }

    public int getUnread_cnt() {
        return unread_cnt;
    }

    public void setUnread_cnt(int unread_cnt) {
        this.unread_cnt = unread_cnt;
    }

    public String getLatest_content() {
        return latest_content;
    }

    public void setLatest_content(String latest_content) {
        this.latest_content = latest_content;
    }

    public String getLatest_time() {
        return latest_time;
    }

    public void setLatest_time(String latest_time) {
        this.latest_time = latest_time;
    }
}
