/*
 * Fetches one page of a product's comments, filtered by a comment class, and hands the parsed list
 * to a listener. request puts goods_id, class, pagination and version info into one body and posts
 * it. onResponse parses the whole reply as a list of RecommendInfo, and onFailure forwards the
 * error and its number.
 */
package com.calvera.mall.http;

import android.content.Context;

import com.calvera.bean.Pagination;
import com.calvera.bean.RecommendInfo;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;
import com.cydavio.library.utils.LogUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取商品评论列表
 */
public class GetCommentsBiz extends HttpBiz {
    /**
     * Carries the comment results despite the interface name; when it is null, both callbacks do
     * nothing.
     */
    private OnGetPlanListListener mListener;

    public GetCommentsBiz(Context context, OnGetPlanListListener listener) {
        super(context);
        mListener = listener;
    }

    /**
     * page and count are wrapped into a Pagination object unchanged; no range check is made here.
     */
    public void request(String goods_id, String comment_class, int page, int count) {
        JSONObject params = new JSONObject();
        try {
            params.put("goods_id", goods_id);
            params.put("class", comment_class);
            params.put("pagination", new Pagination(page, count).toJson());
            params.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
            // The error is only logged, and the post still happens with whichever keys were
            // already put.
            LogUtil.error(GetCommentsBiz.class, e.getMessage());
        }
        doPost("ECMobile/?url=/comments", params);
    }

    @Override
    public void onResponse(String response, int code) {
        if (Helper.isNotNull(mListener)) {
            // The parsed list is passed on without a null check, so onResponeOk may receive null.
            List<RecommendInfo> recommendInfos  = parseList(response,  new TypeToken<List<RecommendInfo>>() {
            }.getType());
               mListener.onResponeOk(recommendInfos);
        }
    }

    @Override
    public void onFailure(String error, int errorNo, int code) {
        if (Helper.isNotNull(mListener)) {
            mListener.onResponeFail(error, errorNo);
        }
    }

    public interface OnGetPlanListListener {
        void onResponeOk(List<RecommendInfo> recommendInfos);

        void onResponeFail(String error, int errorNo);
    }
}
