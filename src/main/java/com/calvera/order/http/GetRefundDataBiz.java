/*
 * Asks the server for refund info about one ref_id and hands the reply, parsed into a
 * ReasonDataBeanResp, to the listener set at construction. request posts the body, and the
 * overridden HttpBiz callbacks onResponse and onFailure then pass the result or the error on to
 * the listener.
 */
package com.calvera.order.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.ReasonDataBeanResp;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取售后数据
 */

public class GetRefundDataBiz extends HttpBiz {
    private GetRefundDataListener mListener;

    public GetRefundDataBiz(Context context, GetRefundDataListener listener) {
        super(context);
        mListener = listener;
    }

    public void request(String ref_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("ref_id", ref_id);
            params.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/refund/info", params);
    }

    @Override
    public void onResponse(String content, int id) {
        if (Helper.isNotNull(mListener)){
            // Unlike the detail and list requests, content is not checked before parsing, so
            // whatever parse returns for it is passed straight to onAddSuccess.
            ReasonDataBeanResp reasonRed = parse(content, ReasonDataBeanResp.class);
            mListener.onAddSuccess(reasonRed);
        }
    }

    @Override
    public void onFailure(String errorMsg, int statusCode, int id) {
        if (Helper.isNotNull(mListener)){
            mListener.onAddFail(errorMsg, statusCode);
        }
    }

    public interface GetRefundDataListener {
        void onAddSuccess(ReasonDataBeanResp reasonData);
        void onAddFail(String errorMsg, int statusCode);
    }
}
