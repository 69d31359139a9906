/*
 * Asks the server to clear invalid items from the cart via cart/clearInvalid, sending the
 * currently checked rec ids. It reports only success or failure and returns no cart data, so
 * callers need another request to see the updated cart.
 */
package com.calvera.mall.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCartClearInvalidBiz extends HttpBiz {

    private OnGetCartClearInvalidListener mClearInvalidListener;

    public GetCartClearInvalidBiz(Context context, OnGetCartClearInvalidListener l) {
        super(context);
        mClearInvalidListener = l;
    }

    /**
     * 请求接口
     *
     * @param select_rec_ids 所有已经被勾选的购物车id
     */
    public void request(JSONArray select_rec_ids) {
        // doPost is inside the try, so a failure while building the body sends nothing and fires
        // no callback.
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("select_rec_ids", select_rec_ids);
            jobj.put("version_info", new VersionInfoBeanReq().toJson());
            doPost("ECMobile/?url=/cart/clearInvalid", jobj);
        } catch (JSONException e) {
        }
    }

    @Override
    public void onResponse(String data, int id) {
        if (Helper.isNotNull(mClearInvalidListener)) {
            // The response body is ignored; any delivered response counts as success.
            mClearInvalidListener.onResponeOk();
        }
    }

    @Override
    public void onFailure(String message, int errorCode, int id) {
        if (Helper.isNotNull(mClearInvalidListener)) {
            // Failures forward HttpBiz's message and code unchanged.
            mClearInvalidListener.onResponeFail(message, errorCode);
        }
    }

    public interface OnGetCartClearInvalidListener {
        public void onResponeOk();

        public void onResponeFail(String message, int errorCode);

    }
}
