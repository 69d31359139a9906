/*
 * Holds basic user data, all as strings, including the points amount.
 */
package com.calvera.bean.resp;

public class UserInfoBeanResp {


    public String user_id;

    // 用户头像
    public String portrait_parent_thumb;

    // 用户别名
    public String nickname;

    //积分数量
    public String integral_amount;
}
