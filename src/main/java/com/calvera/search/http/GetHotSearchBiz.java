/*
 * Fetches the list of hot search keywords: request posts only the version info, and onResponse
 * turns the JSON array reply into a list of strings for the listener.
 */
package com.calvera.search.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHotSearchBiz extends HttpBiz {
    private GetHotSearchListener listener;

    public GetHotSearchBiz(Context context, GetHotSearchListener listener) {
        super(context);
        this.listener = listener;
    }

    public void request() {
        JSONObject json = new JSONObject();
        try {
            json.put("version_info",new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doPost("ECMobile/?url=/searchKeywords", json);
    }

    @Override
    public void onResponse(String json, int requestCode) {
        // If there is no listener, the body is not parsed at all.
        if (listener != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                List<String> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element must be a JSON string; any other type fails the cast.
                    list.add((String) jsonArray.get(i));
                }
                listener.onSuccess(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(String error_desc, int error, int requestCode) {
        if (Helper.isNotNull(listener)) {
            listener.onFail(error_desc, error);
        }
    }

    public interface GetHotSearchListener {
        public void onSuccess(List<String> list);

        public void onFail(String error_desc, int error_code);
    }
}
