/*
 * Looks up ID-card details for an address at user/IDcards/search. The parsed
 * SearchIdentityBeanResp goes to a SearchIdentityListener, whose onAddSuccess and onAddFail carry
 * the search result and any failure.
 */
package com.calvera.setting.http;

import android.content.Context;

import com.calvera.bean.req.VersionInfoBeanReq;
import com.calvera.bean.resp.SearchIdentityBeanResp;
import com.calvera.common.HttpBiz;
import com.calvera.lib.help.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: SearchIdentityBiz.java 
 * @Package com.calvera.setting.http 
 */
public class SearchIdentityBiz extends HttpBiz{

	private SearchIdentityListener mListener;
	
	public SearchIdentityBiz(Context context , SearchIdentityListener listener) {
		super(context);
		this.mListener = listener;
	}
	
	public void request(String address_id){
		try {
			JSONObject parts = new JSONObject();
			// address_id is sent as the string it was given.
			parts.put("address_id", address_id);
			parts.put("version_info", new VersionInfoBeanReq().toJson());			
			// The post happens only if the body was built without a JSONException.
			doPost("ECMobile/?url=/user/IDcards/search", parts);
		} catch (JSONException e) {
		}
	}
	
	public interface SearchIdentityListener{
		void onAddSuccess(SearchIdentityBeanResp beanResp);
		void onAddFail(String msg , int responseCode);
	}

	@Override
	public void onResponse(String response,int requestCode) {
		if(mListener != null){
			SearchIdentityBeanResp beanResp = parse(response, SearchIdentityBeanResp.class);
			// A reply that does not parse still counts as success with an empty
			// SearchIdentityBeanResp, so the listener never receives null.
			if(Helper.isNull(beanResp))
				beanResp = new SearchIdentityBeanResp();
			mListener.onAddSuccess(beanResp);
		}
	}

	@Override
	public void onFailure(String msg, int responseCode, int requestCode) {
		if(mListener != null) mListener.onAddFail(msg, responseCode);
	}
}
