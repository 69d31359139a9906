/*
 * Asks the cart number endpoint for the cart's item count and hands that count to a listener.
 * request builds a body from version info and the current session held by App, then posts it. The
 * onResponse and onFailure overrides turn the reply into onResponeOk or onResponeFail on the
 * listener given to the constructor.
 */
package com.calvera.mall.http;

import android.content.Context;

import com.calvera.app.App;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取购物车数量
 * <p>
 * 数据：{ number : xxx }
 */
public class GetCartNumBiz extends HttpBiz {
    /**
     * May be null; each callback checks it first, so with a null listener the request still goes
     * out but its result is dropped.
     */
    private OnGetCartsNumListener mListener;

    public GetCartNumBiz(Context context, OnGetCartsNumListener l) {
        super(context);
        this.mListener = l;
    }

    public void request() {
        JSONObject params = new JSONObject();
        try {
            params.put("version_info", new VersionInfoBeanReq().toJson());
            // Needs App to hold a session; a JSONException here is only printed, and the post
            // still goes out with whatever keys were already set.
            params.put("session", App.getInstance().getSession().toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost("ECMobile/?url=/cart/number", params);
    }

    @Override
    public void onResponse(String response, int code) {
        try {
            // A reply that is not a JSON object is swallowed by the empty catch, so neither
            // callback fires.
            JSONObject jsonObject = new JSONObject(response);
            if (Helper.isNotNull(mListener)) {
                // optInt gives 0 when "number" is missing or not numeric, so an empty cart and a
                // reply without the field look the same.
                int num = jsonObject.optInt("number");
                mListener.onResponeOk(num);
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void onFailure(String error, int errorNo, int code) {
        if (Helper.isNotNull(mListener)) {
            mListener.onResponeFail(error, errorNo);
        }
    }

    public interface OnGetCartsNumListener {
        void onResponeOk(int num);

        void onResponeFail(String error, int errorNo);
    }
}
