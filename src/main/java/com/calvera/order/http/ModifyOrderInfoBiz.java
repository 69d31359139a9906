/*
 * Sends changed settings for one order (address, payment method, bonus and integral) and tells the
 * listener only whether the call succeeded. The reply body is ignored; onResponse and onFailure
 * just forward to onResponeOk or onResponeFail.
 */
package com.calvera.order.http;

import android.content.Context;
import android.text.TextUtils;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.cydavio.library.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息更改
 */

public class ModifyOrderInfoBiz extends HttpBiz {
    private OnListener mListener;

    public ModifyOrderInfoBiz(Context context, OnListener listener) {
        super(context);
        mListener = listener;
    }

    public void request(String order_id, String address_id, int pay_id, String order_sn, String bonus_id, String integral) {
        JSONObject params = new JSONObject();
        try {
            params.put("order_id", order_id);
            // address_id is added only when TextUtils.isEmpty is false, so null or an empty string
            // leaves the key out of the body entirely.
            if(!TextUtils.isEmpty(address_id))params.put("address_id", address_id);
            // pay_id is sent as a number; the remaining string fields are put as given, and
            // org.json drops any key whose value is null.
            params.put("pay_id", pay_id);
            params.put("order_sn", order_sn);
            params.put("bonus_id", bonus_id);
            params.put("integral", integral);
            params.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
            LogUtil.error(ModifyOrderInfoBiz.class, e.getMessage());
        }
        doPost("ECMobile/?url=/order/infoChange", params);
    }

    @Override
    public void onResponse(String content, int id) {
        if (mListener != null)
            mListener.onResponeOk();
    }

    @Override
    public void onFailure(String errorMsg, int statusCode, int id) {
        if (mListener != null)
            mListener.onResponeFail(errorMsg, statusCode);
    }

    public interface OnListener {
        void onResponeOk();

        void onResponeFail(String errorMsg, int statusCode);
    }
}
