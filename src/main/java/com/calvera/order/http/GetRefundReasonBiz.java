/*
 * Posts a rec_id with version info to the refund apply endpoint and gives the reply, parsed as a
 * ReasonRedBeanResp, to the listener. Each call to request makes one post, and the HttpBiz
 * callbacks then call onAddSuccess or onAddFail.
 */
package com.calvera.order.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.ReasonRedBeanResp;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取退款理由列表
 */

public class GetRefundReasonBiz extends HttpBiz {
    private GetRefundReasonListener mListener;

    public GetRefundReasonBiz(Context context, GetRefundReasonListener listener) {
        super(context);
        mListener = listener;
    }

    public void request(String rec_id) {
        JSONObject params = new JSONObject();
        try {
            // The key here is rec_id, not the ref_id used by the other refund requests.
            params.put("rec_id", rec_id);
            params.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/refund/apply", params);
    }

    @Override
    public void onResponse(String content, int id) {
        // Only the listener is checked, so content goes to parse without a null check.
        if (Helper.isNotNull(mListener)){
            ReasonRedBeanResp reasonRed = parse(content, ReasonRedBeanResp.class);
            mListener.onAddSuccess(reasonRed);
        }
    }

    @Override
    public void onFailure(String errorMsg, int statusCode, int id) {
        if (Helper.isNotNull(mListener)){
            mListener.onAddFail(errorMsg, statusCode);
        }
    }

    public interface GetRefundReasonListener {
        void onAddSuccess(ReasonRedBeanResp reasonRed);
        void onAddFail(String errorMsg, int statusCode);
    }
}
