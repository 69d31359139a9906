/*
 * Claims a shop red packet of the given type_id through bonus/receive. The reply is parsed into a
 * SubmitRefundBeanResp and passed to GetBusinessRedListener.
 */
package com.calvera.mall.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.SubmitRefundBeanResp;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取商家红包
 */
public class GetBusinessRedBiz extends HttpBiz {

    private GetBusinessRedListener mListener;

    public GetBusinessRedBiz(Context context ,GetBusinessRedListener l) {
        super(context);
        mListener=l;
    }

    /**
     * 领取商家红包
     *
     * @param type_id 红包类型ID
     */
    public void request(String type_id){
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("type_id", type_id);
            // Version info is sent with every claim request.
            jobj.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/bonus/receive", jobj);
    }

    @Override
    public void onResponse(String data, int id) {
        SubmitRefundBeanResp bean=parse(data,SubmitRefundBeanResp.class);
        // A reply that does not parse triggers no callback at all, not even onResponeFail.
        if (Helper.isNotNull(mListener)&&Helper.isNotNull(bean)){
            mListener.onResponeOk(bean);
        }
    }

    @Override
    public void onFailure(String message, int errorCode, int id) {
        // Only transport and server failures reach onResponeFail, carrying HttpBiz's message and
        // code.
        if (Helper.isNotNull(mListener)) {
            mListener.onResponeFail(message,errorCode);
        }
    }


    public interface GetBusinessRedListener{
        public void onResponeOk(SubmitRefundBeanResp bean);
        public void onResponeFail(String message,int errorCode);
    }
}
