/*
 * Builds paged bonus-list requests and turns the replies into a BonusDataBeanResp for one
 * GetUserRedListener. request asks for the full list, while requestOrder and requestRec both ask
 * for the available list, keyed by order ids or rec ids. Each request method records in type which
 * form the reply will take. onResponse reads type to choose the parser, so a reply is parsed by
 * the form of the latest request made on this instance.
 */
package com.calvera.red.http;

import android.content.Context;

import com.calvera.R;
import com.calvera.app.App;
import com.calvera.bean.Pagination;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.BonusDataBeanResp;
import com.calvera.bean.resp.BonusListBeanResp;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户总红包を受け取る
 */
public class UserRedBiz extends HttpBiz {

    /**
     * These are the values of type: ALL_RED means the reply is a full BonusDataBeanResp object,
     * and USER_RED means the reply is a bare list.
     */
    private static final int ALL_RED = 1;//総红包
    private static final int USER_RED = 2;//可用红包
    private GetUserRedListener listener;
    /**
     * Each request method sets this just before posting, and onResponse reads it. It starts at 0,
     * which onResponse handles through its default, bare-list branch.
     */
    private int type;

    public UserRedBiz(Context context, GetUserRedListener listener) {
        super(context);
        this.listener = listener;
    }

    public void request(int page) {
        JSONObject obj = new JSONObject();
        try {
            // Every request asks for 10 items per page, and the activities treat a shorter page as
            // the last one.
            obj.put("pagination", new Pagination(page, 10).toJson());
            obj.put("version_info", new VersionInfoBeanReq().toJson());
            obj.put("session", App.getInstance().getSession().toJson());
        } catch (JSONException e) {
        }
        type = ALL_RED;
        doPost("ECMobile/?url=/user/bonusList", obj);
    }

    public void requestOrder(int page, JSONArray order_id) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("order_id", order_id);
            obj.put("pagination", new Pagination(page, 10).toJson());
            obj.put("version_info", new VersionInfoBeanReq().toJson());
            obj.put("session", App.getInstance().getSession().toJson());
        } catch (JSONException e) {
        }
        type = USER_RED;
        doPost("ECMobile/?url=/user/bonusAvailableList", obj);
    }

    public void requestRec(int page, JSONArray rec_id) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("rec_id", rec_id);
            obj.put("pagination", new Pagination(page, 10).toJson());
            obj.put("version_info", new VersionInfoBeanReq().toJson());
            obj.put("session", App.getInstance().getSession().toJson());
        } catch (JSONException e) {
        }
        type = USER_RED;
        doPost("ECMobile/?url=/user/bonusAvailableList", obj);
    }


    @Override
    public void onResponse(String response, int id) {
        BonusDataBeanResp bonusDataBeanResp;
        switch (type) {
            case ALL_RED:
                bonusDataBeanResp = parse(response, BonusDataBeanResp.class);
                break;
            default:
                bonusDataBeanResp = new BonusDataBeanResp();
                // The available-list reply carries only the list, so an empty BonusDataBeanResp is
                // created to hold it and its other fields stay at their defaults.
                bonusDataBeanResp.list = parseList(response, new TypeToken<List<BonusListBeanResp>>() {
                }.getType());
                break;
        }



        if (Helper.isNotNull(listener)) {
            // If parsing yields null, it is reported as a failure with the text_no_wifi string and
            // code 0 rather than as a success.
            if (Helper.isNull(bonusDataBeanResp)) {
                listener.onFail(mContext.getString(R.string.text_no_wifi), 0);
            } else {
                listener.onSuccess(bonusDataBeanResp);
            }
        }
    }

    @Override
    public void onFailure(String errorMsg, int errorCode, int id) {
        // Transport errors are forwarded unchanged. With no listener, both success and failure are
        // dropped.
        if (Helper.isNotNull(listener)) {
            listener.onFail(errorMsg, errorCode);
        }
    }

    public interface GetUserRedListener {

        void onSuccess(BonusDataBeanResp bonusDataBeanResp);

        void onFail(String errorMsg, int errorCode);


    }
}
