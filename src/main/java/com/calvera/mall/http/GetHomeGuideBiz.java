/*
 * Requests the home guide list for platform "0" and hands the parsed HomeGuideBeanResp list to a
 * listener. getHomeGuide is the only public entry; it calls the private request, which posts
 * platform and version info. The constructor calls setNotneedLogin. A reply that parses to null
 * becomes onFail, with the text_no_wifi string and errorNo 0.
 */
package com.calvera.mall.http;

import android.content.Context;

import com.calvera.R;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.HomeGuideBeanResp;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求首页引导数据
 */
public class GetHomeGuideBiz extends HttpBiz {

	/**
	 * When this is null, replies are still parsed and then dropped.
	 */
	private GetHomeGudieListener listener;
	
	public GetHomeGuideBiz(Context context, GetHomeGudieListener listener) {
		super(context);
		setNotneedLogin();
		this.listener = listener;	
	}
	
	public void getHomeGuide(){
		// The platform value is fixed to "0" and sent as a string, not a number.
		request("0");
	}
	
	private void request(String platform) {
		JSONObject params = new JSONObject();
        try {
            params.put("platform", platform);
            params.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/home/guide", params);
	}

	@Override
	public void onResponse(String response, int code) {
		// The whole response is parsed as the list; an empty list still counts as success, and
		// only null is treated as failure.
		List<HomeGuideBeanResp> homeguidelist = parseList(response, new TypeToken<List<HomeGuideBeanResp>>(){}.getType());
		if(Helper.isNotNull(listener)) {
			if(Helper.isNull(homeguidelist)) {
				listener.onFail(mContext.getString(R.string.text_no_wifi), 0);
			} else {
				listener.onSuccess(homeguidelist);
			}
		}
	}
	
	@Override
	public void onFailure(String error, int errorNo, int code) {
		if(Helper.isNotNull(listener)) {
			listener.onFail(error, errorNo);
		}
	}
	
	public interface GetHomeGudieListener {
		public void onSuccess(List<HomeGuideBeanResp>  homeguidelist);
		public void onFail(String error, int errorNo);
	}
}
