/*
 * Requests one page of shared goods for a top category from community/getShareGoods. It flattens
 * the reply's bought and collected goods into one list for an OnMyBoxListener. Unlike the HttpBiz
 * classes it extends HttpBiz2 and takes no Context, and the category is fixed at construction.
 * onResponse checks the reply's status block itself. Server errors, malformed JSON and transport
 * failures go to onResponeFail, while a good reply reaches onResponeOk with a hasMore flag read
 * from paginated.
 */
package com.calvera.setting.http;

import com.calvera.app.App;
import com.calvera.bean.CommunityImage;
import com.calvera.bean.Pagination;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package com.calvera.setting.http
 * @Description: 我的收货表
 */
public class MyBoxRequest extends HttpBiz2 {

    private OnMyBoxListener listener;
    /**
     * Sent as top_cat_id on every request made through this instance.
     */
    private int category_id;

    public MyBoxRequest(OnMyBoxListener listener, int category_id) {
        this.listener = listener;
        this.category_id = category_id;
    }


    public void request(int page, int count) {
        JSONObject params = new JSONObject();
        try {
            // App must hold a session when request is called; it is serialized into the body at
            // that moment.
            params.put("session", App.getInstance().getSession().toJson());
            params.put("top_cat_id", category_id);
            // type is always sent as an empty string.
            params.put("type", "");
            // page and count go into the Pagination object unchanged.
            Pagination pagination = new Pagination(page, count);
            params.put("pagination", pagination.toJson());
            params.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost("Education/?url=/community/getShareGoods", params);
    }

    /**
     * Collects the bought and the collected goods of the response into one list.
     */
    @Override
    public void onResponse(String response, int requestCode) {
        if (listener == null) return;
        List<CommunityImage.Goods> goodses = new ArrayList<>();
        boolean hasMore = false;
        try {
            JSONObject obj = new JSONObject(response);
            JSONObject status = obj.getJSONObject("status");
            int succeed = status.getInt("succeed");
            // succeed 0 signals a server-side error; its error_code and error_desc go to
            // onResponeFail, and no goods are delivered.
            if(succeed == 0){
                int error_code = status.getInt("error_code");
                String msg = status.getString("error_desc");
                listener.onResponeFail(msg,error_code);
                return;
            }
            JSONObject paginated = obj.getJSONObject("paginated");
            int more = paginated.getInt("more");
            // Only more == 1 means another page exists; any other value ends paging.
            hasMore = more == 1;
            JSONObject dataObj = obj.getJSONObject("data");
            JSONArray buys = dataObj.getJSONArray("goods_buy");
            JSONArray collects = dataObj.getJSONArray("goods_collect");
            // Bought goods come first, then collected ones; for example 2 buys and 3 collects give
            // 5 entries, with the buys at indexes 0 and 1.
            resolveJsonArray(buys,goodses);
            resolveJsonArray(collects,goodses);

        } catch (JSONException e) {
            e.printStackTrace();
            // A missing key or wrong type anywhere, even in one goods entry, fails the whole page
            // with code -1, and goods parsed so far are discarded.
            listener.onResponeFail(e.getMessage(), -1);
            return;
        }


        this.listener.onResponeOk(goodses, hasMore);

    }

    /**
     * Appends one Goods per array element in order; each listed key must be present, since
     * getString, getInt and getDouble throw otherwise.
     */
    private void resolveJsonArray(JSONArray array,List<CommunityImage.Goods> goods) throws JSONException {
        for(int i=0;i<array.length();i++){
            JSONObject buyObj = array.getJSONObject(i);
            CommunityImage.Goods good = new CommunityImage.Goods();
            good.img = buyObj.getString("goods_img");
            good.goods_id = buyObj.getInt("goods_id");
            good.name = buyObj.getString("goods_name");
            good.price = buyObj.getDouble("price");
            good.cash_back = buyObj.getInt("cash_back");
            good.type = buyObj.getInt("type");
            goods.add(good);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (listener != null)
            listener.onResponeFail(msg, responseCode);
    }

    public interface OnMyBoxListener {
        void onResponeOk(List<CommunityImage.Goods> goods, boolean hasMore);

        void onResponeFail(String msg, int code);
    }
}
