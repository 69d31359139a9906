/*
 * Cancels an order by posting its order_id with version info, then reports only success or failure
 * to the listener, since the reply body is not read.
 */
package com.calvera.order.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.cydavio.library.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消订单
 */

public class OrderCancelBiz extends HttpBiz {
    /**
     * May be null; both callbacks then do nothing.
     */
    private OnOrderCancelListener mListener;

    public OrderCancelBiz(Context context, OnOrderCancelListener listener) {
        super(context);
        mListener = listener;
    }

    public void request(String order_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("order_id", order_id);
            params.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
            // A failed put is logged, and the post below still goes out with whatever keys were
            // already set.
            LogUtil.error(OrderCancelBiz.class, e.getMessage());
        }
        doPost("ECMobile/?url=/order/cancel", params);
    }

    @Override
    public void onResponse(String content, int id) {
        // Any reply routed here counts as success; content is not inspected.
        if (mListener != null)
            mListener.onResponeOk();
    }

    @Override
    public void onFailure(String errorMsg, int statusCode, int id) {
        if (mListener != null)
            mListener.onResponeFail(errorMsg, statusCode);
    }

    public interface OnOrderCancelListener {
        void onResponeOk();

        void onResponeFail(String errorMsg, int statusCode);
    }
}
