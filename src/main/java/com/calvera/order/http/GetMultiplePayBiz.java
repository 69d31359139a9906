/*
 * Runs a payment check for several orders at once. The order array goes to /order/multiplePayCheck
 * with the version info, and the whole body is parsed into a MultiplePayBeanResp for the listener.
 * Failures pass the message and status through unchanged.
 */
package com.calvera.order.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.MultiplePayBeanResp;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多单支付检测
 *
 */
public class GetMultiplePayBiz extends HttpBiz {

    public GetMultiplePayBiz(Context context, GetMultiplePay listener) {
        super(context);
        mListener = listener;
    }

    public void request(JSONArray order_sn) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("order_id", order_sn);
            parameters.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
        }

        this.doPost("ECMobile/?url=/order/multiplePayCheck", parameters);
    }

    private GetMultiplePay mListener;

    public interface GetMultiplePay {
        public void onResponeOk(MultiplePayBeanResp discount);

        public void onResponeFail(String msg, int status);

    }

    @Override
    public void onResponse(String body, int header) {
        if (Helper.isNotNull(mListener)) {

            // The bean is built from the whole body, not from a nested key, and only when a
            // listener is set.
            MultiplePayBeanResp discount = this.parse(body, MultiplePayBeanResp.class);

            // The parsed bean is forwarded without a null check, even though it travels under the
            // parameter name discount.
            mListener.onResponeOk(discount);
        }

    }

    @Override
    public void onFailure(String msg, int status, int header) {
        if (Helper.isNotNull(mListener)) {
            // This only forwards; no retry or local state change happens here.
            mListener.onResponeFail(msg, status);
        }

    }

}
