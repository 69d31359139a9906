/*
 * Requests one page of refund records and hands them to the listener as a list of
 * RefundListBeanResp. request wraps page and size in a Pagination object and posts it with version
 * info; onResponse parses the reply into a typed list, and onFailure passes the error through.
 */
package com.calvera.order.http;

import android.content.Context;

import com.calvera.bean.Pagination;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.RefundListBeanResp;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取售后列表
 */

public class GetRefundListBiz extends HttpBiz {
    private GetRefundListListener mListener;

    public GetRefundListBiz(Context context, GetRefundListListener listener) {
        super(context);
        mListener = listener;
    }

    public void request(int page,int size) {
        JSONObject params = new JSONObject();
        try {
            // The paging values go nested under one pagination key; for example, request(2, 10)
            // posts the JSON produced by new Pagination(2, 10).toJson().
            params.put("pagination",new Pagination(page,size).toJson());
            params.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/refund/list", params);
    }

    @Override
    public void onResponse(String content, int id) {
        if (Helper.isNotNull(mListener) && Helper.isNotNull(content)){
            // The anonymous TypeToken subclass keeps the generic List<RefundListBeanResp> type at
            // runtime, which a plain class literal cannot carry.
            List<RefundListBeanResp> refundListBeanResps = parseList(content, new TypeToken<List<RefundListBeanResp>>(){}.getType());
            mListener.onResponeOk(refundListBeanResps);
        }
    }

    @Override
    public void onFailure(String errorMsg, int statusCode, int id) {
        if (Helper.isNotNull(mListener)){
            mListener.onResponeFail(errorMsg, statusCode);
        }
    }

    public interface GetRefundListListener {
        void onResponeOk(List<RefundListBeanResp> refundList);
        void onResponeFail(String errorMsg, int statusCode);
    }
}
