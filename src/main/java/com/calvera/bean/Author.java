/*
 * Plain holder for one user's third-party login profile.
 */
package com.calvera.bean;

/**
 * 第三方登录的用户资料
 */
public class Author {
    /**
     * 第三方账号标识（openid / uid）
     */
    public String accessToken;
    public String nickName;
    /**
     * 头像地址
     */
    public String portrait;
}
