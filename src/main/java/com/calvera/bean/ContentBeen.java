/*
 * Immutable title and content pair; both are set only by the constructor and read through getters.
 */
package com.calvera.bean;

/**
 * 标题 + 内容（说明弹窗的一条）
 */
public class ContentBeen {
    private String title;
    private String content;

    public ContentBeen(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
