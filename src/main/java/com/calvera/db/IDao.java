package com.calvera.db;

import com.calvera.bean.SearchRecord;
import com.calvera.bean.User;

import java.util.ArrayList;

/**
 * DAO接口
 *
 */
public interface IDao {

    /**
     * 关闭资源
     */
    void closeDb();
    /**
     * 添加用户
     * @param info 用户信息
     */
    void addUserInfo(User info);
    /**
     * 获取用户信息
     * @return
     */
    User getUser();

    /**
     * 保存搜索记录
     * @param list 关键字
     */
    void saveSearchRecord(SearchRecord list);
    /**
     * 获取搜索记录
     * @return
     */
    ArrayList<SearchRecord> getSearchRecord();

    /**
     * 清除搜索记录
     */
    void clearSearchRecord();
}
