/*
 * Posts to the shop list endpoint in four body shapes and returns the sellers as a list. The paged
 * form sends pagination and version info; the no-argument form sends only act 1. request with
 * cate_id sends act 2 with the category, and requestThree sends act 3 with keywords. All four
 * share one onResponse, which turns a null parse into an empty list.
 */
package com.calvera.mall.http;

import android.content.Context;

import com.calvera.bean.Pagination;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.Seller;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取店铺列表
 * <p/>
 * pagination: 分页参数
 * version_info: 版本信息
 * act: 请求类型，2 按 cate_id 筛选，3 按 keywords 搜索
 */
public class GetShopListBiz extends HttpBiz {

    /**
     * All four request forms report to this one listener, so replies from two calls made on the
     * same instance cannot be told apart.
     */
    private OnGetShopsListener mListener;

    public GetShopListBiz(Context context, OnGetShopsListener l) {
        super(context);
        mListener = l;
    }

    /**
     * Sets no act key, and it is the only form that sends version_info.
     */
    public void request(int page, int count) {
        JSONObject params = new JSONObject();
        try {
            params.put("pagination", new Pagination(page, count).toJson());
            params.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/shop/list", params);
    }


    /**
     * Sends act 1 alone, with no pagination and no version info.
     */
    public void request() {
        JSONObject params = new JSONObject();
        try {
            params.put("act", 1);
        } catch (JSONException e) {

        }
        doPost("ECMobile/?url=/shop/list", params);
    }

    /**
     * cate_id is put as given; org.json removes the key when the value is null.
     */
    public void request(int page, int count, String cate_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("pagination", new Pagination(page, count).toJson());
            params.put("act", 2);
            params.put("cate_id", cate_id);
        } catch (JSONException e) {

        }
        doPost("ECMobile/?url=/shop/list", params);
    }

    /**
     * It needs its own name because request(int, int, String) already has this signature.
     */
    public void requestThree(int page, int count, String keywords) {
        JSONObject params = new JSONObject();
        try {
            params.put("pagination", new Pagination(page, count).toJson());
            params.put("act", 3);
            params.put("keywords", keywords);
        } catch (JSONException e) {

        }
        doPost("ECMobile/?url=/shop/list", params);
    }

    @Override
    public void onResponse(String response, int code) {
        if (Helper.isNotNull(mListener)) {
            List<Seller> sellerList = parseList(response, new TypeToken<List<Seller>>() {
            }.getType());
            // The listener always gets a non-null list, so an empty list means either no shops or
            // a reply that could not be parsed.
            if (Helper.isNull(sellerList)) {
                sellerList = new ArrayList<Seller>();
            }
            mListener.onResponeOk(sellerList);
        }
    }

    @Override
    public void onFailure(String error, int errorNo, int code) {
        if (Helper.isNotNull(mListener)) {
            mListener.onResponeFail(error, errorNo);
        }
    }

    public interface OnGetShopsListener {
        void onResponeOk(List<Seller> sellerList);

        void onResponeFail(String error, int errorNo);
    }
}
