/*
 * Loads one product's detail together with its stock map, whose keys are spec IDs joined with "|".
 * Both request overloads post goods_id, version info and the session from App. onResponse first
 * walks stock_map into a list of GoodsStockMap, giving each entry its split key as id_list. It
 * then parses the whole reply into GoodsDetail and passes both results to the listener, while
 * onFailure forwards errors.
 */
package com.calvera.mall.http;

import android.content.Context;

import com.calvera.app.App;
import com.calvera.bean.GoodsStockMap;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.GoodsDetail;
import com.calvera.common.CommonMethod;
import com.calvera.common.HttpBiz;
import com.calvera.filter.GsonUtil;
import com.calvera.lib.help.Helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 * 参数：
 * goods_id: 商品ID
 * version_info: 版本信息
 * <p/>
 * 数据：
 * stock_map:JSON对象
 * 键为以"|"分隔的规格ID，值为该规格对应的库存记录
 */
public class GetGoodsDetailBiz extends HttpBiz {

    /**
     * Only notified; when it is null, onResponse still parses the reply but drops the result.
     */
    private OnListener mListener;

    public GetGoodsDetailBiz(Context context, OnListener l) {
        super(context);
        mListener = l;
    }

    /**
     * Posts the same body as request(String) plus a "type" key set to 1.
     */
    public void request(String goods_id, int type) {
        JSONObject params = new JSONObject();
        try {
            params.put("goods_id", goods_id);
            params.put("version_info", new VersionInfoBeanReq().toJson());
            params.put("type", 1);
            // Needs App to hold a session; a JSONException while building is ignored and the post
            // still goes out.
            params.put("session", App.getInstance().getSession().toJson());
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/goods", params);
    }

    public void request(String goods_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("goods_id", goods_id);
            params.put("version_info", new VersionInfoBeanReq().toJson());
            params.put("session", App.getInstance().getSession().toJson());
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/goods", params);
    }

    @Override
    public void onResponse(String response, int code) {
        // Starts empty, so a reply without stock_map still gives the listener an empty, non-null
        // list.
        List<GoodsStockMap> map = new ArrayList<GoodsStockMap>();
        try {
            // optString returns an empty string for a missing key, and isNotEmpty then skips the
            // whole walk.
            String json = new JSONObject(response).optString("stock_map");
            if (Helper.isNotEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                // The list follows the key order that JSONObject.keys() yields, not any spec
                // order.
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = String.valueOf(it.next());
                    // Each value is parsed again with GsonUtil; entries that parse to null are
                    // left out of the list.
                    GoodsStockMap stockMap = GsonUtil.parse(jsonObject.get(key).toString(), GoodsStockMap.class);
                    if (Helper.isNotNull(stockMap)) {
                        // The entry's own key, split on "|" by CommonMethod.getResolve, becomes
                        // id_list, which ties the stock record back to its spec combination.
                        stockMap.id_list = CommonMethod.getResolve(new StringBuffer(key), "|");
                        map.add(stockMap);
                    }
                }
            }
        } catch (JSONException e) {
            // On any JSON error, entries already added are dropped, so the listener never gets a
            // half-built map.
            map.clear();
        }
        // The full response is parsed a second time for the detail. A JSONException in the
        // stock map step leaves the list empty; the detail and the callback still follow.
        GoodsDetail goodsDetail = parse(response, GoodsDetail.class);
        if (Helper.isNotNull(mListener)) {
            mListener.onResponeOk(goodsDetail, map);
        }
    }

    @Override
    public void onFailure(String error, int errorNo, int code) {
        if (Helper.isNotNull(mListener)) {
            mListener.onResponeFail(error, errorNo);
        }
    }

    public interface OnListener {
        void onResponeOk(GoodsDetail goodsDetail, List<GoodsStockMap> map);

        void onResponeFail(String error, int errorNo);
    }

}
