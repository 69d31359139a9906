/*
 * Paging parameters, which toJson turns into an object with page and count keys.
 */
package com.calvera.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页参数：page 从 1 开始，count 为每页条数
 */
public class Pagination {
    public int page;
    public int count;

    public Pagination(int page, int count) {
        this.page = page;
        this.count = count;
    }

    /**
     * Builds a new object on each call, so later field changes need another call.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("page", page);
        localItemObject.put("count", count);
        return localItemObject;
    }
}
