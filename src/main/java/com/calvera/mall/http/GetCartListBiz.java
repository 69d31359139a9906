/*
 * Loads the cart from cart/list, sending version info and the current App session. The reply is
 * split into seller and topic lists plus a total for OnGetCartsListener, and a reply that is not
 * valid JSON is routed to onFailure. HttpBiz's finish hook is forwarded to the listener's finish,
 * separate from the success and failure callbacks.
 */
package com.calvera.mall.http;

import android.content.Context;

import com.calvera.app.App;
import com.calvera.bean.CartTotal;
import com.calvera.bean.ShoppingCar;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取购物车列表
 */
public class GetCartListBiz extends HttpBiz {
    private OnGetCartsListener mListener;

    public GetCartListBiz(Context context, OnGetCartsListener l) {
        super(context);
        mListener = l;
    }

    /**
     * 请求我的购物车接口
     */
    public void request() {
        JSONObject jobj = new JSONObject();
        try {
            // 版本信息
            jobj.put("version_info", new VersionInfoBeanReq().toJson());
            // The session is read from the App singleton each time a request is built.
            jobj.put("session", App.getInstance().getSession().toJson());
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/cart/list", jobj);
    }

    @Override
    public void onResponse(String data, int id) {

        try {
            if (Helper.isNotNull(mListener)) {
                // A body that is not a JSON object throws here and is reported through onFailure
                // with code 0.
                JSONObject jsonObj = new JSONObject(data);
                // A missing key passes an empty string to parseList; null lists are replaced
                // below, so the listener always gets non-null lists.
                List<ShoppingCar> sellers = parseList(jsonObj.optString("seller"), new TypeToken<List<ShoppingCar>>() {
                }.getType());
                List<ShoppingCar> topics = parseList(jsonObj.optString("topic"), new TypeToken<List<ShoppingCar>>() {
                }.getType());
                // total is not defaulted and may reach the listener as null.
                CartTotal total = parse(jsonObj.optString("total"), CartTotal.class);
                if (Helper.isNull(sellers)) {
                    sellers = new ArrayList<ShoppingCar>();
                }
                if (Helper.isNull(topics)) {
                    topics = new ArrayList<ShoppingCar>();
                }
                mListener.onResponeOk(sellers, total, topics);
            }
        } catch (JSONException e) {
            // Parse errors share the failure callback with network errors, using code 0.
            onFailure(e.getMessage(), 0, id);
        }
    }

    @Override
    public void onFailure(String message, int errorCode, int id) {
        if (Helper.isNotNull(mListener)) {
            mListener.onResponeFail(message, errorCode);
        }

    }

    @Override
    protected void finish() {
        // This passes HttpBiz's finish hook through to the listener, independent of the success
        // and failure callbacks.
        if (Helper.isNotNull(mListener)) {
            mListener.finish();
        }
    }


    public interface OnGetCartsListener {
        public void onResponeOk(List<ShoppingCar> sellers, CartTotal total, List<ShoppingCar> topics);

        public void finish();

        public void onResponeFail(String message, int errorCode);

    }
}
