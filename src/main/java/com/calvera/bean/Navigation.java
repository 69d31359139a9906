/*
 * Data holder for one navigation tab's name and optional URL.
 */
package com.calvera.bean;

/**
 * 商城首页导航标签：url 为空时显示原生商城页
 */
public class Navigation {
    public String name;
    public String url;
}
