/*
 * Sends a JSON array of order numbers to /order/multipleCreate and returns a MultirderSnBeanResp
 * parsed from the whole response body. The listener set in the constructor receives either the
 * parsed bean or the failure message and status.
 */
package com.calvera.order.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.MultirderSnBeanResp;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取订单信息
 *
 */
public class GetMultipleCreateBiz extends HttpBiz {

    public GetMultipleCreateBiz(Context context, GetMultipleCreateListener listener) {
        super(context);
        mListener = listener;
    }

    public void request(JSONArray order_sn) {
        JSONObject parameters = new JSONObject();
        try {
            // An empty array is sent as []. A null array removes the key, leaving only
            // version_info in the body.
            parameters.put("order_sn", order_sn);
            parameters.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
        }

        this.doPost("ECMobile/?url=/order/multipleCreate", parameters);
    }

    private GetMultipleCreateListener mListener;

    public interface GetMultipleCreateListener {
        public void onResponeOk(MultirderSnBeanResp order_sn);

        public void onResponeFail(String msg, int status);

    }

    @Override
    public void onResponse(String body, int header) {
        // Without a listener the body is not parsed at all, so nothing is done with the response.
        if (Helper.isNotNull(mListener)) {

            MultirderSnBeanResp order_sn = this.parse(body, MultirderSnBeanResp.class);

            // The parse result is forwarded without a null check, so the listener must handle
            // whatever parse returns.
            mListener.onResponeOk(order_sn);
        }

    }

    @Override
    public void onFailure(String msg, int status, int header) {
        if (Helper.isNotNull(mListener)) {
            mListener.onResponeFail(msg, status);
        }

    }

}
