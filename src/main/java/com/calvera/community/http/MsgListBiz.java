/*
 * Loads one page of messages for one category and hands the parsed list to the listener. request
 * stores the category in a field that onResponse later reads to choose which JSON array to parse.
 * A reply is therefore read by the category of the most recent request call. Parse problems never
 * reach onResponeFail; they end as an empty list passed to onResponeOk.
 */
package com.calvera.community.http;

import android.content.Context;

import com.calvera.bean.Pagination;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.MsgListItemResp;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgListBiz extends HttpBiz {

    private OnRedIntegralListener listener;
    /**
     * Set by request and read by onResponse.
     */
    private int type;

    public MsgListBiz(Context context, OnRedIntegralListener listener) {
        super(context);
        setNotneedLogin();
        this.listener = listener;
    }

    public void request(int type, int page) {
        this.type = type;
        JSONObject params = new JSONObject();
        try {
            params.put("version_info", new VersionInfoBeanReq().toJson());
            params.put("type_id", type);
            // Page size is fixed at 10 items per page.
            params.put("pagination", new Pagination(page, 10).toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost("ECMobile/?url=/user/message/list", params);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        System.out.println(response);
        // Starts empty, so TYPE_COMMUNITY, an unknown type or a JSONException such as a missing
        // key still delivers an empty list.
        List<MsgListItemResp> msgList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            switch (type) {
                case MsgBiz.TYPE_ORDER:
                    msgList = parseList(jsonObject.getJSONArray("order_msg_list").toString(), new TypeToken<List<MsgListItemResp>>() {}.getType());
                    break;
                case MsgBiz.TYPE_CUSTOMER:
                    msgList = parseList(jsonObject.getJSONArray("customer_msg_list").toString(), new TypeToken<List<MsgListItemResp>>() {}.getType());
                    break;
                // Red-packet messages come from discount_msg_list, while TYPE_DISCOUNT reads
                // act_msg_list.
                case MsgBiz.TYPE_RED:
                    msgList = parseList(jsonObject.getJSONArray("discount_msg_list").toString(), new TypeToken<List<MsgListItemResp>>() {}.getType());
                    break;
                case MsgBiz.TYPE_DISCOUNT:
                    msgList = parseList(jsonObject.getJSONArray("act_msg_list").toString(), new TypeToken<List<MsgListItemResp>>() {}.getType());
                    break;
                case MsgBiz.TYPE_COMMUNITY:
                    break;
                case MsgBiz.TYPE_NOTICE:
                    msgList = parseList(jsonObject.getJSONArray("platform_msg_list").toString(), new TypeToken<List<MsgListItemResp>>() {}.getType());
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (Helper.isNotNull(listener)) {
            listener.onResponeOk(msgList);
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (Helper.isNotNull(listener)) {
            listener.onResponeFail(msg, responseCode);
        }
    }

    public interface OnRedIntegralListener {

        public void onResponeOk(List<MsgListItemResp> msgList);

        public void onResponeFail(String msg, int responseCode);
    }
}
