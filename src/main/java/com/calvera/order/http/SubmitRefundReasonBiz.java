/*
 * Submits a filled-in refund form: request serializes the SubmitRefundBeanReq under refund_info,
 * adds version info and posts it, and the listener then gets onAddSuccess or onAddFail.
 */
package com.calvera.order.http;

import android.content.Context;

import com.calvera.bean.req.SubmitRefundBeanReq;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交售后信息
 */

public class SubmitRefundReasonBiz extends HttpBiz {
    /**
     * Set once in the constructor; if it is null, both callbacks do nothing.
     */
    private SubmitRefundReasonListener mListener;

    public SubmitRefundReasonBiz(Context context, SubmitRefundReasonListener listener) {
        super(context);
        mListener = listener;
    }

    public void request(SubmitRefundBeanReq refundInfo) {
        JSONObject params = new JSONObject();
        try {
            // refundInfo must be non-null, since toJson is called on it directly before any key is
            // added.
            params.put("refund_info", refundInfo.toJson());
            params.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/refund/submit", params);
    }

    @Override
    public void onResponse(String content, int id) {
        // The reply body is not read; reaching this callback is by itself reported as success to
        // the listener.
        if (Helper.isNotNull(mListener)){
            mListener.onAddSuccess();
        }
    }

    @Override
    public void onFailure(String errorMsg, int statusCode, int id) {
        if (Helper.isNotNull(mListener)){
            mListener.onAddFail(errorMsg, statusCode);
        }
    }

    public interface SubmitRefundReasonListener {
        void onAddSuccess();
        void onAddFail(String errorMsg, int statusCode);
    }
}
