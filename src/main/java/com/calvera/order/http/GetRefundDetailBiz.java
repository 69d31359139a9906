/*
 * Fetches the progress of one refund by posting its ref_id with version info, parses the reply
 * into a RefundInfoBeanResp and passes it to the listener. request starts the call, and the
 * overridden HttpBiz callbacks route success or failure to onResponeOk or onResponeFail.
 */
package com.calvera.order.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.RefundInfoBeanResp;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取售后单详情
 */

public class GetRefundDetailBiz extends HttpBiz {
    private GetRefundDetailListener mListener;

    public GetRefundDetailBiz(Context context, GetRefundDetailListener listener) {
        super(context);
        mListener = listener;
    }

    public void request(String ref_id) {
        JSONObject params = new JSONObject();
        try {
            // With org.json, putting a null ref_id removes the key, so the post then carries only
            // version_info.
            params.put("ref_id", ref_id);
            params.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/refund/progress", params);
    }

    @Override
    public void onResponse(String content, int id) {
        // Both the listener and content must pass Helper.isNotNull; if either fails, the reply is
        // dropped and neither listener method is called.
        if (Helper.isNotNull(mListener) && Helper.isNotNull(content)){
            RefundInfoBeanResp refundInfo = parse(content, RefundInfoBeanResp.class);
            mListener.onResponeOk(refundInfo);
        }
    }

    @Override
    public void onFailure(String errorMsg, int statusCode, int id) {
        if (Helper.isNotNull(mListener)){
            mListener.onResponeFail(errorMsg, statusCode);
        }
    }

    public interface GetRefundDetailListener {
        void onResponeOk(RefundInfoBeanResp refundInfo);
        void onResponeFail(String errorMsg, int statusCode);
    }
}
