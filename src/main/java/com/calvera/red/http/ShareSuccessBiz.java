/*
 * Reports a completed share to the shareSuccess endpoint, sending the page id along with version
 * info. Both response callbacks are empty, so the caller gets no result and the reply is
 * discarded.
 */
package com.calvera.red.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareSuccessBiz extends HttpBiz{
    public ShareSuccessBiz(Context context) {
        super(context);
    }

    public void request(int page_id) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("page_id", page_id);
            // If a put throws a JSONException, it is swallowed and the object is posted with
            // whatever keys were already set.
            obj.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/user/shareSuccess", obj);
    }

    @Override
    public void onResponse(String response, int id) {
    }

    @Override
    public void onFailure(String errorMsg, int errorCode, int id) {
    }
}
