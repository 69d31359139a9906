/*
 * Removes one cart line through cart/delete and passes the refreshed cart back: seller and topic
 * lists plus a total. The body sends the removed rec_id together with every currently checked rec
 * id. onResponse splits the reply into its three parts, and a reply that is not valid JSON is
 * routed to onFailure.
 */
package com.calvera.mall.http;

import android.content.Context;

import com.calvera.bean.CartTotal;
import com.calvera.bean.ShoppingCar;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从购物车中删除商品
 */
public class DeleteCartGoodsBiz extends HttpBiz {

    private OnDeleteGoodsListener mListener;

    public DeleteCartGoodsBiz(Context context, OnDeleteGoodsListener l) {
        super(context);
        mListener = l;
    }

    /**
     * 请求接口
     *
     * @param recid           某个商品id
     * @param select_rec_ids 所有已经被勾选的购物车id
     */
    public void request(int recid, JSONArray select_rec_ids) {
        // doPost sits inside the try, so if the body cannot be built no request is sent and no
        // callback fires.
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("select_rec_ids", select_rec_ids);
            jobj.put("rec_id", recid);
            jobj.put("version_info", new VersionInfoBeanReq().toJson());
            doPost("ECMobile/?url=/cart/delete", jobj);
        } catch (JSONException e) {
        }
    }

    @Override
    public void onResponse(String data, int id) {
        try {
            if (Helper.isNotNull(mListener)) {
                // A body that is not a JSON object throws here and ends up in onFailure with code
                // 0.
                JSONObject jsonObj = new JSONObject(data);
                // A missing key passes an empty string to parseList; null list results are
                // replaced below, so the listener never receives a null list.
                List<ShoppingCar> sellers = parseList(jsonObj.optString("seller"), new TypeToken<List<ShoppingCar>>() {
                }.getType());
                List<ShoppingCar> topics = parseList(jsonObj.optString("topic"), new TypeToken<List<ShoppingCar>>() {
                }.getType());
                // total is not defaulted and can reach the listener as null.
                CartTotal total = parse(jsonObj.optString("total"), CartTotal.class);
                if (Helper.isNull(sellers)) {
                    sellers = new ArrayList<ShoppingCar>();
                }
                if (Helper.isNull(topics)) {
                    topics = new ArrayList<ShoppingCar>();
                }
                mListener.onDeleteSuccess(sellers, total, topics);
            }
        } catch (JSONException e) {
            // Parse errors use the same callback as network failures, with code 0 and the
            // exception message.
            onFailure(e.getMessage(), 0, id);
        }

    }

    @Override
    public void onFailure(String message, int errorCode, int id) {
        if (mListener != null) {
            mListener.onDeleteFail(message, errorCode);
        }
    }

    public interface OnDeleteGoodsListener {
        public void onDeleteSuccess(List<ShoppingCar> sellers, CartTotal total, List<ShoppingCar> topics);

        public void onDeleteFail(String message, int errorCode);

    }
}
