/*
 * Requests a brand list for a category and sort type and passes the parsed BrandBeanResp to a
 * GetBrandListener. onResponse parses the whole reply; onFailure forwards the error text and id
 * unchanged.
 */
package com.calvera.setting.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.BrandBeanResp;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取品牌
 * 
 */
public class GetBrandBiz extends HttpBiz {

	private GetBrandListener mListener;

	public GetBrandBiz(Context context, GetBrandListener l) {
		super(context);
		this.mListener = l;
	}

	public void request(String cat_id, String sort_type) {
		try {

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("cat_id", cat_id);
			jsonObj.put("sort_type", sort_type);
			jsonObj.put("version_info", new VersionInfoBeanReq().toJson());
			// A JSONException while building the body skips this post and leaves both callbacks
			// unfired.
			doPost("ECMobile/?url=/brandSelectList", jsonObj);
		} catch (JSONException e) {

		}
	}

	@Override
	public void onResponse(String response, int headerId) {
		if (Helper.isNotNull(mListener)) {
			BrandBeanResp brandBeanResp = parse(response, BrandBeanResp.class);
			// A null parse result becomes an empty BrandBeanResp before it reaches onAddSuccess.
			if (Helper.isNull(brandBeanResp)) {
				brandBeanResp = new BrandBeanResp();
			}
			mListener.onAddSuccess(brandBeanResp);
		}
	}

	@Override
	public void onFailure(String error, int failId, int headerId) {
		if (Helper.isNotNull(mListener)) {
			mListener.onAddFail(error, failId);
		}
	}

	public interface GetBrandListener {
		void onAddSuccess(BrandBeanResp brandBeanResp);

		void onAddFail(String error, int failId);
	}
}
