/*
 * Requests one page of special-event topics, ten per page, and gives the parsed HomeSpecialNew
 * list to a listener. The constructor calls setNotneedLogin. requestSpecial posts pagination and
 * version info to the topic list endpoint. A null parse result goes to onResponeFail with the
 * text_no_wifi string and errorNo 0, the same callback that transport errors use.
 */
package com.calvera.mall.http;

import android.content.Context;

import com.calvera.R;
import com.calvera.bean.Pagination;
import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.HomeSpecialNew;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专场活动接口
 */
public class GetSpecialListBizNew extends HttpBiz {

	private OnGetSpecialListenerNew listener;
	
	public GetSpecialListBizNew(Context context, OnGetSpecialListenerNew specialListener) {
		super(context);
		setNotneedLogin();
		this.listener = specialListener;
	}
	
	/**
	 * 请求专场列表
	 */
	public void requestSpecial(int page) {
        JSONObject jobj = new JSONObject();
        try {
            // The page size is fixed at 10; the caller picks only the page number.
            jobj.put("pagination", new Pagination(page, 10).toJson());
            jobj.put("version_info", new VersionInfoBeanReq().toJson());
        } catch (JSONException e) {
        }
        doPost("ECMobile/?url=/topic/list", jobj);
	}

	@Override
	public void onResponse(String response, int code) {
		// Parsing happens before the listener check, and an empty list still counts as success.
		List<HomeSpecialNew> specialList = parseList(response, new TypeToken<List<HomeSpecialNew>>(){}.getType());
		if(Helper.isNotNull(listener)) {
			if(Helper.isNull(specialList)) {
				listener.onResponeFail(mContext.getString(R.string.text_no_wifi), 0);
			} else {
				listener.onResponeOk(specialList);
			}
		}
	}
	
	@Override
	public void onFailure(String error, int errorNo, int code) {
		if(Helper.isNotNull(listener)) {
			listener.onResponeFail(error, errorNo);
		}
	}
	
	public interface OnGetSpecialListenerNew {
		public void onResponeOk(List<HomeSpecialNew> specialList);
		public void onResponeFail(String error, int errorNo);
	}
}
