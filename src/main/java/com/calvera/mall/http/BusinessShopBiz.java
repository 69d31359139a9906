/*
 * Fetches the shop categories from shop/category with no request body and caches the parsed list
 * in DaoSharedPreferences under "business_data". There is no listener, so callers read that cache,
 * and failures are ignored.
 */
package com.calvera.mall.http;

import android.content.Context;

import com.calvera.bean.resp.BusinessShopBeanResp;
import com.calvera.common.HttpBiz;
import com.calvera.db.DaoSharedPreferences;
import com.calvera.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class BusinessShopBiz extends HttpBiz {

    public BusinessShopBiz(Context context) {
        super(context);
    }

    /**
     * 获取商家分类
     */
    public void request() {
        doPost("ECMobile/?url=/shop/category", null);
    }

    @Override
    public void onResponse(String data, int id) {

        List<BusinessShopBeanResp> list = parseList(data, new TypeToken<List<BusinessShopBeanResp>>() {
        }.getType());
        DaoSharedPreferences dao = DaoSharedPreferences.getInstance();
        // A null parse result leaves whatever was cached before untouched.
        if (Helper.isNotNull(list))
            dao.putObject("business_data", list);
    }

    @Override
    public void onFailure(String message, int errorCode, int id) {

    }

}
