/*
 * Asks the shop detail endpoint about a seller and reports only whether the shop is collected, as
 * an int. requestShopCollect posts seller_id and version info. onResponse reads "collected" and
 * calls onResponeOk, and onFailure forwards errors.
 */
package com.calvera.mall.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取店铺收藏状态
 */
public class GetShopCollectBiz extends HttpBiz {
    /**
     * The field is package-private; when it is null, both callbacks do nothing.
     */
    OnGetShopCollectListener mListener;

    public GetShopCollectBiz(Context context, OnGetShopCollectListener listener) {
        super(context);
        this.mListener = listener;
    }

    public void requestShopCollect(String seller_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("seller_id", seller_id);
            params.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {

        }
        // Uses the same endpoint as GetShopDetailBiz, but only the collected field of the reply is
        // read.
        doPost("ECMobile/?url=/shop/detail", params);
    }

    @Override
    public void onResponse(String response, int code) {
        if (Helper.isNotNull(mListener)) {
            // Defaults to 0, so a reply that lacks "collected" or is not JSON reports 0 through
            // onResponeOk instead of failing.
            int collected = 0;
            try {
                collected = new JSONObject(response).getInt("collected");
            } catch (JSONException e) {
            }
            mListener.onResponeOk(collected);
        }
    }

    @Override
    public void onFailure(String error, int errorNo, int code) {
        if (Helper.isNotNull(mListener)) {
            mListener.onResponeFail(error, errorNo);
        }
    }

    public interface OnGetShopCollectListener {
        public void onResponeOk(int collected);
        public void onResponeFail(String error, int errorNo);
    }
}
