/*
 * Fetches the home page category data as one HotBeanResp and reports it to a listener. The
 * constructor calls setNotneedLogin before it stores the listener. request posts only version
 * info. onResponse turns a reply that cannot be parsed into onFail, with the text_no_wifi string
 * and error number 0.
 */
package com.calvera.mall.http;

import android.content.Context;

import com.calvera.R;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.HotBeanResp;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取商品类目
 */
public class GetHomeClassBiz extends HttpBiz {

	private GetHomeClassListener listener;
	
	public GetHomeClassBiz(Context context, GetHomeClassListener listener) {
		super(context);
		setNotneedLogin();
		this.listener = listener;
	}
	
	public void request() {
		JSONObject params = new JSONObject();
        try {
            params.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {

        }
        doPost("ECMobile/?url=/home/category", params);
	}

	@Override
	public void onResponse(String response, int code) {
		// Parsing happens before the listener check, so the reply is parsed even when no listener
		// is set.
		HotBeanResp homeCategory = parse(response, HotBeanResp.class);
		if(Helper.isNotNull(listener)) {
			if(Helper.isNull(homeCategory)) {
				// A null parse result goes to onFail with errorNo 0 and the text_no_wifi string,
				// the same callback that transport errors use.
				listener.onFail(mContext.getString(R.string.text_no_wifi), 0);
			} else {
				listener.onSuccess(homeCategory);
			}
		}
	}
	
	@Override
	public void onFailure(String error, int errorNo, int code) {
		if(Helper.isNotNull(listener)) {
			listener.onFail(error, errorNo);
		}
	}
	
    public interface GetHomeClassListener {
        public void onSuccess(HotBeanResp homeCategory);
        public void onFail(String error, int errorNo);
    }
}
