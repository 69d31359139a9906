/*
 * Loads one seller's shop detail and delivers it as a Seller object. request posts seller_id and
 * version info to the shop detail endpoint. onResponse parses the whole reply into Seller, and
 * onFailure forwards the error and its number.
 */
package com.calvera.mall.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.Seller;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺详情
 *
 * 参数：
 * seller_id: 商家ID
 * version_info: 版本信息
 */
public class GetShopDetailBiz extends HttpBiz {

    private OnGetShopDetailListener mListener;

    public GetShopDetailBiz(Context context, OnGetShopDetailListener l) {
        super(context);
        mListener = l;
    }

   /**
    * A JSONException while building the body is ignored, and the post still goes out.
    */
   public void request(String seller_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("seller_id", seller_id);
            params.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {

        }
        doPost("ECMobile/?url=/shop/detail", params);
    }

    @Override
    public void onResponse(String response, int code) {
        if (Helper.isNotNull(mListener)) {
            // The reply is parsed only when a listener exists, and the result is passed on without
            // a null check, so onResponeOk may get null.
            Seller  sellerDetail = parse(response, Seller.class);
            mListener.onResponeOk(sellerDetail);
        }
    }

    @Override
    public void onFailure(String error, int errorNo, int code) {
        if (Helper.isNotNull(mListener)) {
            mListener.onResponeFail(error, errorNo);
        }
    }

    public interface OnGetShopDetailListener {
        void onResponeOk(Seller  sellerDetail);
        void onResponeFail(String error, int errorNo);
    }
}
