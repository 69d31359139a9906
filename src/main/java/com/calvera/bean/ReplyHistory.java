package com.calvera.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID. Any change to the fields changes the default ID.
 */
public class ReplyHistory implements Serializable {
    public int chat_id;
    public int tid; // 主贴ID
    public int pid; // 回复id
    public int floor_pid; // 楼层
    public String content; // 回复内容
    public String created_time; // 回复时间
    public String img; // 回复图片
}
