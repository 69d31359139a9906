/*
 * Requests signed Alipay order information from aliPrepay for an order, given its trade number,
 * total fee and subject. The reply is parsed into a GetAlipayBeanResp and passed to
 * GetAlipayListener.
 */
package com.calvera.mall.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.GetAlipayBeanResp;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取支付宝支付加密订单信息
 */
public class GetAlipayBiz extends HttpBiz {

    private GetAlipayListener mListener;

    public GetAlipayBiz(Context context,GetAlipayListener mListener) {
        super(context);
        this.mListener=mListener;
    }

    /**
     * 获取支付宝支付订单
     *
     * @param out_trade_no 订单号
     * @param total_fee 订单总额
     * @param subject 订单标题
     **/
    public void requestOrder(String out_trade_no,String total_fee,String subject){
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("out_trade_no", out_trade_no);
            // The fee is sent as the caller's string, without numeric formatting.
            jobj.put("total_fee", total_fee);
            jobj.put("subject", subject);
            // 版本信息
            jobj.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/aliPrepay", jobj);
    }
    @Override
    public void onResponse(String data, int id) {
        GetAlipayBeanResp bean=parse(data,GetAlipayBeanResp.class);
        // If the reply does not parse, neither callback fires, so the caller gets no signal on
        // that path.
        if (Helper.isNotNull(mListener)&&Helper.isNotNull(bean)){
            mListener.onResponeOk(bean);
        }
    }



    @Override
    public void onFailure(String message, int errorCode, int id) {
        if (Helper.isNotNull(mListener)) {
            // Transport and server failures forward HttpBiz's message and code.
            mListener.onResponeFail(message,errorCode);
        }
    }


    public interface GetAlipayListener{
        public void onResponeOk(GetAlipayBeanResp bean);
        public void onResponeFail(String message,int errorCode);
    }
}
