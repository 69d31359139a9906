/*
 * Holds the database file name, the schema version and the table and column names shared by Dao
 * and DaoHelper. DAO_VERSION is passed to SQLiteOpenHelper, so raising it runs DaoHelper.onUpgrade
 * on databases made with an older version.
 */
package com.calvera.db;

/**
 * <p>SQLiteDatabase常量类</p>
 *
 */
class DaoConstants
{
    /**
     * 数据库名称
     */
    public static final String DAO_NAME = "go1233.db";
    
    /**
     * 数据库版本
     */
    public static final int DAO_VERSION = 1;
    
    /**
     * 用户表定义
     */
    public static final class UserTable
    {
        /**
         * 表名
         */
        public static final String TABLE_NAME = "user";
        
        /**
         * 用户Id
         */
        public static final String USER_ID = "userId";
        
        /**
         * 用户名称
         */
        public static final String USER_NAME = "name";
        
        /**
         * 用户角色
         */
        public static final String ROLE = "role";
        
    }
    
    /**
     * These column names must match the CREATE TABLE in DaoHelper; createTime holds milliseconds
     * from Date.getTime.
     */
    public static final class SearchRecordTable
    {
        /**
         * 表名
         */
        public static final String TABLE_NAME = "searchRecord";
        
        /**
         * 搜索关键字
         */
        public static final String SEARCH_KEY = "searchKey";
        
        /**
         * 创建时间
         */
        public static final String CREATE_TIME = "createTime";
    }
}
