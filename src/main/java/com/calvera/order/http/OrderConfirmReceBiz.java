/*
 * Confirms receipt of an order by posting its order_id with version info to the affirmReceived
 * endpoint; the listener learns only whether the call succeeded.
 */
package com.calvera.order.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.cydavio.library.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认收货
 */

public class OrderConfirmReceBiz extends HttpBiz {
    private OnOrderConfirmListener mListener;

    public OrderConfirmReceBiz(Context context, OnOrderConfirmListener listener) {
        super(context);
        mListener = listener;
    }

    public void request(String order_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("order_id", order_id);
            params.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
            LogUtil.error(OrderConfirmReceBiz.class, e.getMessage());
        }
        // Runs even after a logged JSONException, so every call to request makes one post.
        doPost("ECMobile/?url=/order/affirmReceived", params);
    }

    @Override
    public void onResponse(String content, int id) {
        // The content and id arguments are unused, because onResponeOk takes no data.
        if (mListener != null)
            mListener.onResponeOk();
    }

    @Override
    public void onFailure(String errorMsg, int statusCode, int id) {
        // errorMsg and statusCode pass through unchanged; id is dropped.
        if (mListener != null)
            mListener.onResponeFail(errorMsg, statusCode);
    }

    public interface OnOrderConfirmListener {
        void onResponeOk();

        void onResponeFail(String errorMsg, int statusCode);
    }
}
