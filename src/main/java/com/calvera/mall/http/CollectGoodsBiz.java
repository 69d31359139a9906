/*
 * Adds or removes favourite products. requestStore posts one goods_id plus version info to
 * collect/create. The two requestCancelStore overloads post an array of ids to collect/delete, and
 * one of them first converts a String[]. All three share onResponse and onFailure, and the
 * response body is never inspected.
 */
package com.calvera.mall.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏商品
 */
public class CollectGoodsBiz extends HttpBiz {

    private OnCollectListener mListener;

    public CollectGoodsBiz(Context context, OnCollectListener l) {
        super(context);
        mListener = l;
    }

    /**
     * 收藏商品
     *
     * @param goods_id 商品ID
     */
    public void requestStore(String goods_id) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("goods_id", goods_id);
            // 版本信息
            jobj.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/user/collect/create", jobj);
    }

    /**
     * 取消收藏或者删除
     *
     * @param goods_id_array 商品ID
     */
    public void requestCancelStore(String[] goods_id_array) {
        JSONObject jobj = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            // A null array throws here; an empty array sends an empty goods_id list. For example,
            // {"12","15"} becomes ["12","15"].
            int length = goods_id_array.length;
            for (int i = 0; i < length; i++) {
                array.put(i, goods_id_array[i]);
            }
            // The delete bodies carry no version_info, unlike requestStore.
            jobj.put("goods_id", array);
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/user/collect/delete", jobj);

    }

    /**
     * Use this overload when the ids are already in a JSONArray; it is sent unchanged.
     */
    public void requestCancelStore(JSONArray array) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("goods_id", array);
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/user/collect/delete", jobj);
    }
    @Override
    public void onResponse(String data, int id) {
        if (Helper.isNotNull(mListener)) {
            // Any delivered response counts as success, since data is not read.
            mListener.onResponeOk();
        }
    }

    @Override
    public void onFailure(String message, int errorCode, int id) {
        if (Helper.isNotNull(mListener)) {
            mListener.onResponeFail(message, errorCode);
        }
    }


    public interface OnCollectListener {
        public void onResponeOk();

        public void onResponeFail(String message, int errorCode);
    }
}
