/*
 * Asks the server to hide one entry from the personalised home page, identified by its show_type
 * and the id for that type, via home/customization/hide. The response body is ignored: any
 * delivered response calls onSuccess, and a failure forwards the message and code.
 */
package com.calvera.mall.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class DelPersonalBiz extends HttpBiz {

    private DelPersonalListener listener;

    public DelPersonalBiz(Context context, DelPersonalListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * 过滤个性化主页内容
     *
     * @param show_type 展示类型
     * @param id        各类型对应的ID
     */
    public void request(int show_type, int id) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("show_type", show_type);
            // This id is the content identifier; it is unrelated to the id parameter HttpBiz later
            // passes to onResponse.
            jobj.put("id", id);
            // 版本信息
            jobj.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/home/customization/hide", jobj);
    }

    @Override
    public void onResponse(String data, int id) {
        // The listener may be null, in which case the result is dropped.
        if (Helper.isNotNull(listener))
            listener.onSuccess();
    }

    @Override
    public void onFailure(String message, int errorCode, int id) {
        if (Helper.isNotNull(listener))
            listener.onFail(message, errorCode);
    }

    public interface DelPersonalListener {

        public void onSuccess();

        public void onFail(String message, int errorCode);
    }
}
