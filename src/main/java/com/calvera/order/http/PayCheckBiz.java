/*
 * Checks an order before payment: posts order_sn with version info and the current session, then
 * splits the reply into share data, payment methods, subject and total fee for the listener.
 * onResponse does the splitting and sends a body that is not a JSON object to onFailure instead.
 */
package com.calvera.order.http;

import android.content.Context;

import com.calvera.app.App;
import com.calvera.bean.PayMethod;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.ShareBeanResp;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付款校验
 */

public class PayCheckBiz extends HttpBiz {
    private OnPayCheckOrderListener mListener;

    public PayCheckBiz(Context context, OnPayCheckOrderListener listener) {
        super(context);
        mListener = listener;
    }

    public void request(String order_sn) {
        JSONObject params = new JSONObject();
        try {
            params.put("order_sn", order_sn);
            params.put("version_info", new VersionInfoBeanReq().toJson());
            // Among these requests, only this one also sends the session, taken from the App
            // singleton.
            params.put("session", App.getInstance().getSession().toJson());
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/order/payCheck", params);
    }

    @Override
    public void onResponse(String content, int id) {
        // If content is not a JSON object, the JSONException is caught, and the failure
        // callback fires.
        try {
            // The body is parsed only when a listener exists, so with no listener a malformed
            // reply goes unnoticed.
            if(Helper.isNotNull(mListener)){
                JSONObject jsonObject = new JSONObject(content);
                // Nested values are read with optString and parsed again: helppay_share as one
                // ShareBeanResp, and payment_list as a list of PayMethod.
                ShareBeanResp shareBeanResp = parse(jsonObject.optString("helppay_share"), ShareBeanResp.class);
                List<PayMethod> payMethods = parseList(jsonObject.optString("payment_list"), new TypeToken<List<PayMethod>>(){}.getType());
                String total_fee = jsonObject.optString("total_fee");
                String subject = jsonObject.optString("subject");
                mListener.onResponeOk(shareBeanResp, payMethods, subject, total_fee);
            }
        } catch (JSONException e) {
            // The parse error is reported with status code 0 and the exception's message.
            onFailure(e.getMessage(), 0, id);
        }
    }

    @Override
    public void onFailure(String errorMsg, int statusCode, int id) {
        if(Helper.isNotNull(mListener))
            mListener.onResponeFail(errorMsg, statusCode);
    }

    public interface OnPayCheckOrderListener {
        void onResponeOk(ShareBeanResp shareInfo, List<PayMethod> payMethods, String subject, String total_fee);

        void onResponeFail(String errorMsg, int statusCode);
    }
}
