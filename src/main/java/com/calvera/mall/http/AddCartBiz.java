/*
 * Adds a product to the cart by posting to cart/create and reports the parsed result through
 * OnAddCartListener. request builds the JSON body and posts it, and HttpBiz then answers through
 * onResponse or onFailure. A response body that does not parse into a VerificationResultRespBean
 * is reported through the failure callback.
 */
package com.calvera.mall.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.VerificationResultRespBean;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.ApplicationHelper;
import com.calvera.lib.help.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCartBiz extends HttpBiz {

    private OnAddCartListener mListener;

    public AddCartBiz(Context context, OnAddCartListener l) {
        super(context);
        mListener = l;
    }

    /**
     * 商品详情中的购物车
     *
     * @param goods_id 商品ID
     * @param number   商品数量
     * @param spec     规格属性
     * @param addType  商品或者专题 （value:<p>goods 或者 topic</p>）
     */
    public void request(String goods_id, int number, JSONArray spec, String addType) {
        // A JSONException is swallowed: keys put before it stay in the body, and the post is sent
        // anyway.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("goods_id", goods_id);
            jobj.put("number", number);
            // The spec array is sent under spec_value_id exactly as the caller built it.
            jobj.put("spec_value_id", spec);
            jobj.put("add_type", addType);
            // The app's current version name travels alongside the structured version_info object.
            jobj.put("app_version", ApplicationHelper.getCurrentVersionName(mContext));
            jobj.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/cart/create", jobj);
    }

    @Override
    public void onResponse(String data, int id) {
        // When parsing gives null, the failure callback fires instead of the success callback.
        VerificationResultRespBean bean = parse(data, VerificationResultRespBean.class);
        if (Helper.isNotNull(mListener) && Helper.isNotNull(bean)) {
            mListener.onResponeOk(bean);
        } else if (Helper.isNotNull(mListener)) {
            // The code -1 marks a body that did not parse, and the raw body is passed as the
            // message.
            mListener.onResponeFail(data, -1);
        }
    }

    @Override
    public void onFailure(String message, int errorCode, int id) {
        if (Helper.isNotNull(mListener)) {
            // Transport and server failures keep the code supplied by HttpBiz.
            mListener.onResponeFail(message, errorCode);
        }
    }

    public interface OnAddCartListener {
        public void onResponeOk(VerificationResultRespBean bean);

        public void onResponeFail(String message, int errorCode);
    }
}
