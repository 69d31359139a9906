package com.calvera.bean;

import java.util.List;

/**
 * 版本更新信息
 */
public class Version {
    /**
     * 最新版本号
     */
    public int last_version_code;
    /**
     * 最低可用版本号，低于它必须升级
     */
    public int min_version_code;
    /**
     * 更新说明
     */
    public String updateContext;
    /**
     * 下载地址，取第一个
     */
    public List<String> url;
}
